package com.eltabex.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.eltabex.R
import com.eltabex.fragments.AgentFragment
import com.eltabex.fragments.DateFragment
import com.eltabex.helper.ConversationApiHelper
import com.eltabex.model.AgentListModel
import com.eltabex.model.DateModel
import com.eltabex.model.Filter
import com.eltabex.model.FilterModel

/**
 * Edits the "filterData" FilterModel of a chat tab: its agents (All Chats only, "isAllChat") in
 * AgentFragment and its dates in DateFragment. Apply returns RESULT_OK with the edited
 * "filterData", unless the chosen dates are not a valid range.
 */
class FilterActivity : AppCompatActivity() {

    var agentListModels = ArrayList<AgentListModel>()
    var filterModel: FilterModel? = null
    /**
     * The date choices in DateFragment's order; ids 1 to 5, the custom range being 5.
     */
    var dateList: ArrayList<DateModel>? = null
    var fromDate: String? = null
    var toDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        // Gson returns null for a missing extra, so the screen then edits a fresh FilterModel.
        val filter = Gson().fromJson(intent.getStringExtra("filterData"), FilterModel::class.java) ?: FilterModel()
        filterModel = filter
        for (agent in ConversationApiHelper().getAgentData()) {
            // contains uses Filter's equals, so an agent is preselected when the saved list holds
            // a Filter built from the same userId.
            agentListModels.add(AgentListModel(agent.userId, agent.fullName, filter.agentList.contains(Filter(agent.userId))))
        }
        // Positions become ids from 1: the third string gets id 3 and is checked when datePos is
        // 3.
        dateList = resources.getStringArray(R.array.filter_dates)
                .mapIndexedTo(ArrayList()) { i, text -> DateModel(i + 1, text, filter.datePos == i + 1) }

        val isAllChat = intent.getBooleanExtra("isAllChat", false)
        findViewById<View>(R.id.agentFilterContainer).visibility = if (isAllChat) View.VISIBLE else View.GONE
        // After recreation the fragment manager restores both fragments, so they are only added on
        // the first creation.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction().replace(R.id.dateFilterContainer, DateFragment())
            if (isAllChat) transaction.replace(R.id.agentFilterContainer, AgentFragment())
            transaction.commit()
        }
        findViewById<View>(R.id.btnApplyFilter).setOnClickListener {
            // Apply sends back the filter object read in onCreate, with whatever changes it holds
            // by now.
            if (filter.hasDateFilter && !filter.validDate) {
                Toast.makeText(this, R.string.filter_invalid_dates, Toast.LENGTH_SHORT).show()
            } else {
                setResult(RESULT_OK, Intent().putExtra("filterData", Gson().toJson(filter)))
                finish()
            }
        }
    }
}
