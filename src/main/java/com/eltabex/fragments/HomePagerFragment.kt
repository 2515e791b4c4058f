/*
 * Shows the agent's chat lists as swipeable pages: My Chats always, then All Chats and P2P Chats
 * when business settings allow. A header title, a filter icon and an online/away switch sit above
 * the pages. onViewCreated builds pageKinds first, then attaches SavedPager, which makes one
 * HomeFragment per page and passes the page kind to it. Scrolling updates the title, the filter
 * icon and isAllChatClicked, and that flag routes filter results from onActivityResult to the
 * matching filter model. Bus events received between onStart and onStop refresh the switch, the
 * filter models and the icon, while user presses on the switch send the new status to the server.
 */
package com.eltabex.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.datastructure.AgentType
import com.eltabex.datastructure.MessageMode
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.helper.ConversationApiHelper
import com.eltabex.model.EditProfileResponse
import com.eltabex.model.FilterModel
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.MultipartParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.CustomViewPager
import com.eltabex.utils.SwitchButton
import com.eltabex.utils.UniqueIMEIID
import com.eltabex.utils.filelogger.Logger
import com.squareup.otto.Subscribe

class HomePagerFragment : Fragment(), OnPageChangeListener {
    /**
     * Page count for getCount and the offscreen limit. It starts at 1 for My Chats, and each
     * increment is paired with a pageKinds.add, so it tracks the size of pageKinds.
     */
    var itemCount = 1
    /** What each page shows: 0 My Chats, 1 All Chats, 2 P2P Chats (All Chats may be left out). */
    private val pageKinds = arrayListOf(0)
    /**
     * Set by onPageScrolled and true only while an All Chats page is showing. It decides which
     * filter model an activity result fills and which flag the icon follows.
     */
    var isAllChatClicked: Boolean = false
    /**
     * Whether a filter is active on My Chats, set by bus event 4. It chooses between the filled
     * and the unselected filter icon.
     */
    private var isMyChatFilter = false
    /**
     * Whether a filter is active on All Chats, set by bus event 5, in the same way as the My Chats
     * flag.
     */
    private var isAllChatFilter = false

    /**
     * Held from onAttach, only when the context is an Activity. It is used for toasts, the
     * connectivity check, the device id and the response resolver.
     */
    internal var activity: Activity? = null

    override fun onPageScrollStateChanged(position: Int) {

    }

    /**
     * onPageSelected is empty, so this is where the header follows the pager; it runs on every
     * scroll callback. ViewPager passes the leftmost visible page here, so during a drag from page
     * 0 to page 1 the header stays on page 0 until page 1 is reached.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        var tittle = ""
        // Switches on the page kind, not the index. For example, with All Chats left out pageKinds
        // is [0, 2], so index 1 shows "P2P Chats" and hides the filter.
        when (pageKinds[position]) {
            0 -> {
                tittle = "My Chats"
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE
                isAllChatClicked = false
                if (isMyChatFilter) {
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                } else requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
            }
            1 -> {
                tittle = "All Chats"
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE
                isAllChatClicked = true

                if (isAllChatFilter) {
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                } else requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
            }
            2 -> {
                tittle = "P2P Chats"
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.GONE
                isAllChatClicked = false
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName2).text = tittle
    }

    override fun onPageSelected(position: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page 0 is always My Chats, so this title holds until the first scroll callback.
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName2).text = "My Chats"
        try {
            try {
                // When hideAllChatTab is true, only agents whose type matches ADMIN get All Chats;
                // otherwise every agent gets it. If reading these settings throws, All Chats is
                // left out but the P2P check below still runs.
                if (HippoApplication.getInstance().userData.businessProperty.hideAllChatTab()) {
                    HippoApplication.getInstance().userData.agentType?.let {
                        if (it == AgentType.ADMIN.getOrdinal()) {
                            itemCount++
                            pageKinds.add(1)
                        }
                    }
                } else {
                    itemCount++
                    pageKinds.add(1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // P2P Chats is added only when p2pEnabled is exactly 1, and after All Chats, so pages
            // keep the order My, All, P2P. Any exception here is swallowed, keeping the pages
            // built so far.
            if (HippoApplication.getInstance().userData.businessProperty.p2pEnabled != null) {
                if (HippoApplication.getInstance().userData.businessProperty.p2pEnabled == 1) {
                    itemCount++
                    pageKinds.add(2)
                }
            }
        } catch (e: Exception) {

        }
        ConversationApiHelper().getAgentData()
        // The adapter must be attached after pageKinds is complete, because getCount reads
        // itemCount.
        val adapter = SavedPager(childFragmentManager)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).adapter = adapter
        // A limit equal to the page count keeps every page alive. With three pages the limit is 3,
        // so the lists are not rebuilt when swiping.
        requireView().findViewById<CustomViewPager>(R.id.pagerView).offscreenPageLimit = itemCount
        requireView().findViewById<CustomViewPager>(R.id.pagerView).setPagingEnabled(true)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).addOnPageChangeListener(this)
        // Builds the tabs from the adapter's count and getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.pagerView))
        requireView().findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE
        requireView().findViewById<SwitchButton>(R.id.switchOnline).visibility = View.VISIBLE
        // With only My Chats there is nothing to switch between, so the tab bar is hidden.
        if (itemCount < 2) {
            requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.GONE
        }
        // Must run after setupWithViewPager, since it walks the tab views created there.
        changeTabsFont()

        ConversationApiHelper().apiGetAgents()
        status()

        requireView().findViewById<ImageView>(R.id.filter).setOnClickListener(FilterClickListener(this))
    }

    /**
     * Installs the switch listener. The initial position comes from checkOnlineStatus in onResume.
     */
    private fun status() {
        requireView().findViewById<SwitchButton>(R.id.switchOnline).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                // Only presses made by the user trigger the API call. Changes made in code go
                // through updateStatus, the revert below too (the view is still pressed then), so
                // they don't call back into the API.
                if (view.isPressed) {
                    if (isNetworkAvailable()) {
                        setAgentOnlineStatus()
                    } else {
                        Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
                        // Flips the switch back to where it was before the press, because no
                        // request was sent.
                        requireView().findViewById<SwitchButton>(R.id.switchOnline).updateStatus(!isChecked)
                    }
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            this.activity = context
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so bus events, which use requireView, arrive only while
        // the view exists.
        BusProvider.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        BusProvider.getInstance().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the switch with the stored status each time the fragment comes back to the
        // foreground.
        checkOnlineStatus()
    }

    /**
     * FragmentStatePagerAdapter calls getItem only for pages it has no saved state for. Each call
     * creates a fresh HomeFragment whose "position" argument holds the page kind (0, 1 or 2), not
     * the index.
     */
    inner class SavedPager(private val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return HomeFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", pageKinds[position])
                    putInt("selectedMode", MessageMode.OPEN_CHAT.getOrdinal())
                    putString("param2", "")
                }
            }
        }

        /**
         * Uses the same kind-to-title mapping as onPageScrolled. An unknown kind gives a null
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var tittle: String? = null
            when (pageKinds[position]) {
                0 -> {
                    tittle = "My Chats"
                }
                1 -> {
                    tittle = "All Chats"
                }
                2 -> {
                    tittle = "P2P Chats"
                }
            }
            return tittle
        }

        override fun getCount(): Int = itemCount

    }

    /**
     * Walks the TabLayout's first child (the strip of tab views), then each tab's children, and
     * applies the typeface to every TextView. Any failure, such as a missing asset or an
     * unexpected view structure, is swallowed and the default font stays.
     */
    private fun changeTabsFont() {
        try {
            val typeface = Typeface.createFromAsset(context?.assets, "fonts/TitilliumWeb-SemiBold")
            val vg = requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup

            val tabsCount = vg.childCount
            for (j in 0 until tabsCount) {
                val vgTab = vg.getChildAt(j) as ViewGroup

                val tabChildsCount = vgTab.childCount

                for (i in 0 until tabChildsCount) {
                    val tabViewChild = vgTab.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.typeface = typeface
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    companion object {
        fun newInstance(): HomePagerFragment {

            return HomePagerFragment()
        }
    }

    /**
     * The last filter chosen for each tab, set from an activity result or replaced by bus events 2
     * and 3.
     */
    var myChatFilterModel: FilterModel? = null
    var allChatFilterModel: FilterModel? = null

    /**
     * Request code 200 carries the filter JSON in "filterData". The same data is passed on after
     * 50 ms through FilterEventRunnable, tagged 1 for All Chats or 0 for My Chats.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave both filter models unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    // The tab is fixed from isAllChatClicked when the result arrives, so the
                    // filter goes to whichever list was showing at that moment.
                    Handler().postDelayed(FilterEventRunnable(if (isAllChatClicked) 1 else 0, data), 50)
                    if (isAllChatClicked) allChatFilterModel = Gson().fromJson(data!!.getStringExtra("filterData"), FilterModel::class.java)
                    else myChatFilterModel = Gson().fromJson(data!!.getStringExtra("filterData"), FilterModel::class.java)
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports that it is connected.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = this.activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }


    @Subscribe
    fun onFragmentEvent(fragmentEvent: FragmentEvent) {
        // Only events with fragmentType 1 apply here. Data type 1 resyncs the switch, 2 and 3
        // replace a filter model, and 4 and 5 set a filter flag and the icon.
        if (fragmentEvent.fragmentType != 1) return
        when (fragmentEvent.dataType) {
            1 -> {
                checkOnlineStatus()
            }
            2 -> myChatFilterModel = fragmentEvent.`object` as FilterModel?
            3 -> allChatFilterModel = fragmentEvent.`object` as FilterModel?
            4 -> {
                isMyChatFilter = fragmentEvent.`object` as Boolean
                // The icon is filled only when My Chats is the page showing and its filter is on;
                // in every other case this event sets the unselected icon.
                if (!isAllChatClicked && isMyChatFilter) requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter) else requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
            }
            5 -> {
                isAllChatFilter = fragmentEvent.`object` as Boolean
                // The mirror of event 4: the icon is filled only when All Chats is showing and its
                // filter is on.
                if (isAllChatClicked && isAllChatFilter) requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter) else requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
            }
        }
    }

    private fun checkOnlineStatus() {
        try {
            // The switch is on only when the stored status equals "AVAILABLE"; any other value,
            // null included, shows it off.
            requireView().findViewById<SwitchButton>(R.id.switchOnline).updateStatus(HippoApplication.getInstance().userData.onlineStatus == "AVAILABLE")
        } catch (e: Exception) {
            e.printStackTrace()

            // If the first update throws, it is tried once more on the UI thread; with the view or
            // the activity gone there is no switch to update.
            getActivity()?.runOnUiThread(object : Runnable {
                override fun run() {
                    view?.findViewById<SwitchButton>(R.id.switchOnline)?.updateStatus(HippoApplication.getInstance().userData.onlineStatus == "AVAILABLE")
                }
            })
        }
    }

    private fun setAgentOnlineStatus() {
        // Read after the user's press, so this is the state the user just chose.
        val online = requireView().findViewById<SwitchButton>(R.id.switchOnline).isChecked
        val params = MultipartParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData.accessToken)
                .add("en_user_id", HippoApplication.getInstance().userData.enUserId)
                .add("agent_type", HippoApplication.getInstance().userData.agentType.toString())
                .add("business_id", HippoApplication.getInstance().userData.businessId.toString())
                .add("device_type", "1")
                .add("device_id", UniqueIMEIID.getUniqueIMEIId(activity))
                .add("online_status", if (online) "AVAILABLE" else "AWAY")
                .build()
        // Logs the same parameter map that is sent in the request.
        Logger.apiRequest("/api/agent/editInfo", Gson().toJson(params.map))

        RestClient.getApiInterface().editAgentInfo(params.map).enqueue(object : ResponseResolver<EditProfileResponse>(activity, false, true) {
            override fun success(editProfileResponse: EditProfileResponse) {
                Logger.apiResponse("/api/agent/editInfo", "")
                // The status this request sent, which the server accepted, is what gets stored and
                // broadcast to other screens.
                if (online) {
                    HippoApplication.getInstance().userData.onlineStatus = "AVAILABLE"
                    HippoApplication.getInstance().userData.onlineStatus = "AVAILABLE"
                    // Events with fragmentType 2 are ignored by this fragment's own handler, so
                    // this notifies other screens and does not loop back here.
                    BusProvider.getInstance().post(FragmentEvent(2, 1, true))
                } else {
                    HippoApplication.getInstance().userData.onlineStatus = "AWAY"
                    BusProvider.getInstance().post(FragmentEvent(2, 1, false))
                }
            }

            // The stored status was not changed, so checkOnlineStatus moves the switch back to its
            // state before the press.
            override fun failure(error: APIError) {
                Logger.apiFailed("/api/agent/editInfo", error.message)
                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                checkOnlineStatus()
            }
        })
    }
}
