package com.eltabex.fragments

import android.widget.CheckBox

import com.eltabex.adapters.CheckBoxListAdapter
import com.eltabex.model.AgentListModel
import com.eltabex.model.Filter

/**
 * The agents of the filter, ticked while chosen; a tap adds the agent to the filter's agentList or
 * takes it out.
 */
class AgentsAdapter(
    private val agentList: ArrayList<Filter>,
    agents: ArrayList<AgentListModel>
) : CheckBoxListAdapter<AgentListModel>(agents) {

    fun setData(agents: ArrayList<AgentListModel>) {
        // Only the rows are replaced; agentList keeps earlier picks, so they stay in the filter.
        items = agents
        notifyDataSetChanged()
    }

    override fun bind(checkBox: CheckBox, item: AgentListModel) {
        checkBox.text = item.name
        checkBox.isChecked = item.isChecked
    }

    override fun onChecked(item: AgentListModel, checked: Boolean, position: Int) {
        item.isChecked = checked
        // remove finds the entry only if Filter's equals matches a new Filter with the same
        // userId.
        if (checked) agentList.add(Filter(item.userId)) else agentList.remove(Filter(item.userId))
    }
}
