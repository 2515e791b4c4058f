/*
 * Answers search-view events for the agent list. performQuery rebuilds tempAgentsList from
 * agentsList and shows it, switching to the no-data label when nothing matches, while showAllData
 * puts back the full agentsList.
 */
package com.eltabex.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.adapters.ShowAgentsAdapter
import com.eltabex.model.GetAgentsResponse.Agents
import com.eltabex.utils.SearchViewNetworkQueryHelper
import java.util.Locale

/**
 * Filters agents by name into the shared list, which the adapter then displays.
 */
class AgentSearchCallbacks(
    private val tempAgentsList: ArrayList<Agents>,
    private val agentsList: ArrayList<Agents>,
    private val showAgentsAdapter: ShowAgentsAdapter,
    private val noData: TextView,
    private val rvAgents: RecyclerView
) : SearchViewNetworkQueryHelper.SearchCallbacks {
    /**
     * Does nothing, because filtering here runs over an in-memory list.
     */
    override fun showLoader() {
    }

    override fun performQuery(query: String?) {
        tempAgentsList.clear()
        // Case is ignored on both sides, so the query "ANN" matches "Joanna". A null query becomes
        // the text "null" through toString.
        agentsList.filterTo(tempAgentsList) {
            it.fullName.lowercase(Locale.getDefault())
                .contains(query.toString(), true)
        }
        showAgentsAdapter.setData(tempAgentsList)
        // With no matches, the list is hidden and the no-data label is shown.
        if (tempAgentsList.size < 1) {
            noData.visibility = View.VISIBLE
            rvAgents.visibility = View.GONE
        } else {
            noData.visibility = View.GONE
            rvAgents.visibility = View.VISIBLE
        }
    }

    /**
     * tempAgentsList is left as it was; only the adapter switches back to the full list.
     */
    override fun showAllData() {
        showAgentsAdapter.setData(agentsList)
        noData.visibility = View.GONE
        rvAgents.visibility = View.VISIBLE
    }
}
