/*
 * Shows a list of channel journey entries grouped under day headers. In onCreate, Gson fills array
 * from the "data" JSON argument. onViewCreated then gives the adapter tempArray and calls
 * parseData. parseData rebuilds that same list and calls notifyDataSetChanged. If there are no
 * entries, a placeholder message is shown instead of the list.
 */
package com.eltabex.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.eltabex.R
import com.eltabex.adapters.ChannelJourneyAdapter
import com.eltabex.model.user_details.CJourney
import com.eltabex.utils.DateUtils
import java.lang.reflect.Type

class ChannelJourneyFragment : Fragment() {

    var srLayout: SwipeRefreshLayout? = null
    var rvAll: RecyclerView? = null
    var llNoConversation: LinearLayout? = null
    var title: TextView? = null
    var reasions: TextView? = null

    var adapter: ChannelJourneyAdapter? = null
    /**
     * Source entries exactly as deserialized, each with a full UTC timestamp in date.
     */
    var array = ArrayList<CJourney>()
    /**
     * Display rows: header rows mixed with time-only entry rows. This list is given to the
     * adapter, so it is cleared and refilled rather than replaced.
     */
    var tempArray = ArrayList<CJourney>()
    /**
     * Holds the local day of the last header added, not a UTC value.
     */
    var tempSentAtUtc = ""
    /**
     * Parses UTC timestamps with milliseconds and a literal Z suffix.
     */
    private val inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    /**
     * Day, clock time and AM/PM marker are separated by spaces, so splitting on spaces yields
     * three parts.
     */
    private val outputFormat = "yyyy-MM-dd h:mm a"

    /**
     * Gives Gson the runtime type needed to build the ArrayList<CJourney> assigned to array.
     */
    private var journeyType: Type = JourneyTypeToken().type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            val gson = Gson()
            // This runs before onViewCreated, so array is filled before parseData reads it.
            // Without arguments, array stays empty and the placeholder is shown.
            array = gson.fromJson(args.getString("data"), journeyType)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.conversation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        srLayout = view.findViewById(R.id.srLayout)
        rvAll = view.findViewById(R.id.rvAll)
        llNoConversation = view.findViewById(R.id.llNoConversation)
        title = view.findViewById(R.id.title)
        reasions = view.findViewById(R.id.reasions)
        // Pull-to-refresh is disabled because the data comes only from the fragment arguments.
        srLayout?.isEnabled = false
        adapter = ChannelJourneyAdapter(tempArray)
        rvAll?.layoutManager = LinearLayoutManager(activity)
        rvAll?.addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL))
        rvAll?.adapter = adapter
        // Runs after the adapter is attached, so notifyDataSetChanged reaches the visible list.
        parseData(array)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun parseData(array: ArrayList<CJourney>) {
        // tempSentAtUtc starts again, so each run inserts the header of its first day.
        tempArray.clear()
        tempSentAtUtc = ""
        for (i in array.indices) {
            val localDateTime = DateUtils.getInstance().convertToLocal(array[i].date, inputFormat, outputFormat)
            val localDate = localDateTime.split(" ")
            // Insert a date header whenever the day changes
            if (!tempSentAtUtc.equals(localDate[0], true)) {
                // Grouping uses the local day, but the header text comes from DateUtils.getDate on
                // the raw UTC string.
                tempArray.add(CJourney(true, DateUtils.getDate(array[i].date)))
                tempSentAtUtc = localDate[0]
            }

            // A copy of the entry shows the time only, for example "3:07PM"; the source list keeps
            // its full timestamp for a later run.
            val journeyObj = CJourney(false, localDate[1] + localDate[2])
            journeyObj.description = array[i].description
            journeyObj.link = array[i].link
            tempArray.add(journeyObj)
        }
        // An empty source list leaves tempArray empty, which selects the placeholder branch.
        if (tempArray.size > 0) {
            adapter?.notifyDataSetChanged()
            llNoConversation?.visibility = View.GONE
        } else {
            llNoConversation?.visibility = View.VISIBLE
            title?.text = "No channel journey available"
            reasions?.text = ""
        }
    }

    fun isNetworkAvailable(): Boolean {
        val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = cm!!.activeNetworkInfo
        // Returns false when there is no active network or it is not connected.
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Only warns with a toast when offline and does nothing otherwise.
     */
    private fun updateData() {
        if (!isNetworkAvailable()) {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
