/*
 * Lists the host FilterActivity's agents and narrows them as the user types.
 * SearchViewNetworkQueryHelper watches the search field and calls performQuery or showAllData.
 * Those callbacks need filterActivity, set in onAttach, and the adapter, built in onViewCreated.
 * The activity's list stays the full source, and the fragment's own list holds each query's
 * matches.
 */
package com.eltabex.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.R
import com.eltabex.activities.FilterActivity
import com.eltabex.model.AgentListModel
import com.eltabex.utils.SearchViewNetworkQueryHelper

class AgentFragment : BaseFragment(), SearchViewNetworkQueryHelper.SearchCallbacks {

    /**
     * Set in onAttach by casting the context, so attaching to any other activity throws
     * ClassCastException.
     */
    var filterActivity: FilterActivity? = null
    lateinit var adapter:AgentsAdapter
    lateinit var  mSearchNetworkQueryHelper:SearchViewNetworkQueryHelper
    /**
     * One list instance is cleared, refilled and handed to the adapter on every query.
     */
    var agentListModels: ArrayList<AgentListModel> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        filterActivity= context as FilterActivity
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_people, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentListModels.addAll(filterActivity?.agentListModels!!)
        // Any null on this path throws through the !! operators.
        adapter = AgentsAdapter(filterActivity?.filterModel?.agentList!!,filterActivity!!.agentListModels)
        requireView().findViewById<RecyclerView>(R.id.search_list).layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        requireView().findViewById<RecyclerView>(R.id.search_list).adapter = adapter
        mSearchNetworkQueryHelper = SearchViewNetworkQueryHelper(requireView().findViewById<EditText>(R.id.search_view),this)
        // The helper receives thresholds of 2 and 100 and decides when performQuery fires.
        mSearchNetworkQueryHelper.setSuggestCountThreshold(2)
        mSearchNetworkQueryHelper.setSuggestWaitThreshold(100)

    }


    override fun showLoader() {

    }

    override fun performQuery(query: String?) {
        agentListModels.clear()
        for (agent in filterActivity?.agentListModels!!) {
            // This is a case-insensitive substring match: the name "Alpha" with the query "AL"
            // compares "alpha" with "al" and is kept. A null name or query throws.
            if (agent.name!!.toLowerCase().contains(query?.toLowerCase()!!)) {

                agentListModels.add(agent)
            }
        }
        adapter.setData(agentListModels)
        // Each query leaves only one of the no-data message and the list visible.
        if (agentListModels.size == 0) {
            requireView().findViewById<TextView>(R.id.no_data_found).visibility = View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.search_list).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.no_data_found).visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.search_list).visibility = View.VISIBLE
        }
    }

    override fun showAllData() {
        // Restores the activity's full list and hides any no-data message left by an earlier
        // query.
        adapter.setData(filterActivity?.agentListModels!!)

        requireView().findViewById<TextView>(R.id.no_data_found).visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.search_list).visibility = View.VISIBLE
    }

}
