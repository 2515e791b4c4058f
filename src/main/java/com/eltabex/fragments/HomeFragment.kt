package com.eltabex.fragments

import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FilterEvent
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.model.FilterModel
import com.squareup.otto.Subscribe

/**
 * A chat list of the home pager: "position" 0 is My Chats, 1 All Chats, 2 P2P Chats, each of the
 * "selectedMode" status, narrowed by the filter HomePagerFragment posts for the tab.
 */
class HomeFragment : HistoryFragment() {

    private var position = 0
    private var selectedMode = 0
    private var filterModel: FilterModel? = null

    init {
        // Added in init so bus registration follows the lifecycle from the first onStart.
        lifecycle.addObserver(BusSubscription(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = requireArguments().getInt("position")
        selectedMode = requireArguments().getInt("selectedMode")
    }

    /**
     * filterType is 0 for My Chats and 1 for All Chats, the positions of those tabs. The list is
     * fetched again from its first page, and the filter icon of HomePagerFragment (its event types
     * 4 and 5) shows whether the filter narrows anything.
     */
    @Subscribe
    fun onFilterEvent(event: FilterEvent) {
        // Every tab's fragment receives each filter event; only the one whose position matches
        // acts on it.
        if (event.filterType != position) return
        // The !! throws if the event carries no data intent.
        val filter = Gson().fromJson(event.data!!.getStringExtra("filterData"), FilterModel::class.java)
        filterModel = filter
        // Tab 0 posts event type 4 and tab 1 posts type 5; the flag is true when agents or dates
        // narrow the list.
        BusProvider.getInstance().post(FragmentEvent(1, 4 + position,
                filter.agentList.isNotEmpty() || filter.hasDateFilter))
        conversationChatList.clear()
        conversationChatAdapter?.notifyDataSetChanged()
        llNoConversation?.visibility = View.GONE
        // Paging restarts from page 1 under the new filter, with the old rows already cleared.
        loadmore = true
        apiGetConversation(1, true)
    }

    override fun addParams(params: HashMap<String, Any>) {
        // Sent as a one-element list string: selectedMode 2 gives "[2]".
        params["channel_status"] = "[$selectedMode]"
        params["fetch_all_chats"] = position == 1
        params["chat_type"] = position == 2
        // Without a filter, only the status and tab parameters are sent.
        val filter = filterModel ?: return
        if (filter.agentList.isNotEmpty()) {
            // List.toString gives a bracketed list, e.g. ids 3 and 7 give "[3, 7]".
            params["agent_ids"] = filter.agentList.map { it.id }.toString()
        }
        if (filter.hasDateFilter) {
            params["start_date"] = filter.fromDate
            params["end_date"] = filter.toDate
        }
    }
}
