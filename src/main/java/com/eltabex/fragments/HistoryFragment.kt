/*
 * Shows a paged list of one visitor's past conversations and keeps it current while the view is
 * alive. The first page loads when the view is created, pull-to-refresh reloads from page one, and
 * scrolling to the end appends the next page behind a progress-bar row. Live messages from the
 * Faye client update the matching row in place and re-sort the list. Opening a row starts the chat
 * screen, and its result briefly marks that row with an overlay that a delayed task then clears.
 */
package com.eltabex.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.eltabex.BuildConfig
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.FuguChatActivity
import com.eltabex.adapters.ConversationChatAdapter
import com.eltabex.callback.OnHistoryChannelListener
import com.eltabex.datastructure.MessageMode
import com.eltabex.datastructure.Overlay
import com.eltabex.datastructure.UserType
import com.eltabex.model.Conversation
import com.eltabex.retrofit.CommonParamsObj
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.DateUtils
import com.eltabex.utils.Log
import com.eltabex.utils.Utils
import com.eltabex.utils.filelogger.Logger

import faye.FuguAgentFayeClient

import org.json.JSONObject

open class HistoryFragment : Fragment(), ConversationChatAdapter.Callback,
        SwipeRefreshLayout.OnRefreshListener, OnHistoryChannelListener {

    /**
     * muid of the last live message handled, used to drop a repeat delivery of the same message.
     */
    internal var lastMuid = ""
    internal var activity: Activity? = null
    /**
     * Rows per request; page_offset and row_count are derived from it in apiGetConversation.
     */
    val defaultPageSize = 20
    private var pageEnd: Int = 0
    var channelId: Int = 0
    var searchUserId: Int = 0
    var layoutManager: LinearLayoutManager? = null

    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Gates scroll paging; onRefresh sets it back to true.
     */
    var loadmore = true
    /**
     * Set when a request starts; while true the scroll listener starts no further page.
     */
    internal var isApiInProgress = false

    /**
     * Holds Conversation rows plus at most one ProgressBarItem at the end, so readers must check
     * the element type.
     */
    internal val conversationChatList = ArrayList<Any>()
    internal var conversationChatAdapter: ConversationChatAdapter? = null
    /**
     * When true, fetchNextPage asks for an offset one past the list size.
     */
    var isDeleted = false

    private var conversation: Conversation? = null

    var srLayout: SwipeRefreshLayout? = null
    var rvAll: RecyclerView? = null
    var llNoConversation: LinearLayout? = null
    var title: TextView? = null
    var reasions: TextView? = null

    private var progressBarItem: ConversationChatAdapter.ProgressBarItem? = null
    /**
     * A no-argument Handler uses the Looper of the thread that builds the fragment; it runs the
     * delayed overlay removal.
     */
    private val handler = Handler()
    private val OVERLAY_TIME = 1000

    override fun onReceivedMessage(fc: FuguAgentFayeClient, msg: String, channel: String) {
        // The parse sits outside the try, so text that is not JSON throws out of this method.
        var jsonObject = JSONObject(msg)
        try {
            Log.e("HistoryFragment", "Message received: = ******************** $msg")
            // The muid check runs before the type check, so a repeated muid is dropped whatever
            // its notification_type.
            if (!TextUtils.isEmpty(lastMuid)) {
                if (lastMuid.equals(jsonObject.optString("muid"), ignoreCase = true)) {
                    Log.e("HistoryFragment", "********************")
                    return
                }
            }

            lastMuid = jsonObject.optString("muid")

            // Only notification_type 1 changes the list; every other type is ignored once its muid
            // is stored.
            if (jsonObject.optInt("notification_type") != 1)
                return

        } catch (e: Exception) {
        }

        // indexOf compares with equals, so finding the row depends on how Conversation defines
        // equality for an instance built from a channel id alone.
        val index = conversationChatList.indexOf(Conversation(jsonObject.optInt("channel_id")))

        if (index != -1) {
            val conversation: Conversation = conversationChatList[index] as Conversation

            conversation.message = jsonObject.optString("message", "")
            conversation.agentId = jsonObject.optInt("agent_id", 0)
            conversation.last_sent_by_id = jsonObject.optInt("last_sent_by_id")
            conversation.last_sent_by_full_name =
                    jsonObject.optString("last_sent_by_full_name")

            if (jsonObject.has("last_sent_by_user_type")) {
                conversation.last_sent_by_user_type =
                        jsonObject.optInt("last_sent_by_user_type", UserType.AGENT.getOrdinal())
            }
            if (jsonObject.has("is_bot_in_progress")) {
                conversation.botEnabled = jsonObject.optInt("is_bot_in_progress")
            }

            conversation.lastUpdatedAt = jsonObject.optString("date_time", "")

            val lastSentById = jsonObject.optInt("last_sent_by_id", -1)
            val userData = HippoApplication.getInstance().userData
            // A message the current user sent clears that row's unread count.
            if (lastSentById == userData.userId!!) {
                conversation.unreadCount = 0
            }


            try {
                val inRideTxt = jsonObject.optString("inride_text")
                val inRideTime = jsonObject.optInt("estimated_inride_secs", 0)
                // The in-ride fields change only when more than one second is estimated; 0 or 1
                // leaves the old values.
                if (inRideTime > 1) {
                    conversation.userOnline = true
                    conversation.inRideText = inRideTxt
                    conversation.endTime = DateUtils.getInstance().getRemainingTime(inRideTime)
                    conversation.inRideTime = inRideTime
                }

            } catch (e: Exception) {
            }
            lastMuid = jsonObject.optString("muid")

            // The rebuilt list keeps only Conversation elements, so a ProgressBarItem present at
            // this point is dropped.
            val conversationList = ArrayList<Conversation>()
            for (conersation in conversationChatList) {
                if (conersation is Conversation) {
                    conversationList.add(conersation)
                }
            }
            // most recently updated conversation first
            conversationList.sortWith(LastUpdatedComparator)
            conversationChatList.clear()
            conversationChatList.addAll(conversationList)
            // The whole list is redrawn, since the sort can move any row.
            updateAdapter()

        }

    }

    private fun updateAdapter() {
        val activity = this.activity
        if (activity != null) {
            // runOnUiThread runs at once on the main thread and posts otherwise, so the adapter is
            // only notified on the main thread; with no activity nothing is redrawn.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    conversationChatAdapter!!.notifyDataSetChanged()
                }
            })
        }
    }


    fun fetchNextPage() {
        // The bar row is added to the list before the size is read, so the offset counts it: 20
        // conversations plus the bar give an offset of 21.
        toggleProgressBarVisibility(true)

        var size = conversationChatList.size

        if (isDeleted) {
            size = conversationChatList.size + 1
        }

        apiGetConversation(size, false)
    }

    fun apiGetConversation(pStart: Int, showLoading: Boolean) {

        var pageStart = pStart

        if (isNetworkAvailable()) {
            isApiInProgress = true
            // Offsets below 1 become 1, and row_count is the last row of the page: a start of 1
            // asks for rows up to 20, a start of 21 up to 40.
            pageStart = if (pageStart > 0) pageStart else 1
            pageEnd = pageStart + defaultPageSize - 1

            val params = HashMap<String, Any>()
            params["access_token"] = HippoApplication.getInstance().userData.accessToken.toString()
            params["channel_status"] = "[1,2]"
            params["device_type"] = "1"
            params["app_version"] = BuildConfig.VERSION_CODE
            params["page_offset"] = pageStart
            params["row_count"] = pageEnd
            params["ignore_unread_count"] = 1
            // Subclasses may add or replace fields here before the map is frozen into
            // CommonParamsObj.
            addParams(params)

            val paramsObj = CommonParamsObj.Builder().addAll(params).build()

            val gson = Gson()
            // the access token is kept out of the request log
            val loggedParams = HashMap(paramsObj.map)
            loggedParams.remove("access_token")
            val apiRequestObj = gson.toJson(loggedParams)
            Logger.apiRequest("/api/conversation/v2/getConversations", apiRequestObj)
            // The response goes to ConversationCallback along with the start offset and loading
            // flag.
            RestClient.getApiInterface().getConversation(paramsObj.map)
                    .enqueue(ConversationCallback(this,
                            pageStart, showLoading, activity, showLoading, false))

        } else {

            // With no network the refresh spinner is stopped and no request is made.
            srLayout?.isRefreshing = false
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request fields that tell this list apart: every chat of the visitor searchUserId.
     */
    open fun addParams(params: HashMap<String, Any>) {
        params["fetch_all_chats"] = true
        params["search_user_id"] = searchUserId
    }

    fun isNetworkAvailable(): Boolean {
        val activity = this.activity
        // The activity comes from onAttach; the check reports true only for an active network that
        // is connected.
        val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val netInfo = cm!!.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    override fun onClick(position: Int, conversation: Conversation?) {

        // A false result from preventMultipleClicks means the tap came too soon after the last one
        // and is ignored.
        if (!Utils.preventMultipleClicks()) {
            return
        }

        val chatIntent = Intent(activity, FuguChatActivity::class.java)
        chatIntent.putExtra("btnHistory", false)
        // The conversation is passed as JSON, and request code 100 is the one onActivityResult
        // checks for.
        chatIntent.putExtra("conversation", Gson().toJson(conversation, Conversation::class.java))
        this.startActivityForResult(chatIntent, 100)
    }

    override fun onRefresh() {

        if (!isNetworkAvailable()) {
            srLayout?.isRefreshing = false
            return
        }

        // the list starts again from its first page, so later pages may load again
        loadmore = true
        // Refresh always asks for the first page without the full-screen loading state.
        apiGetConversation(1, false)
    }

    fun toggleProgressBarVisibility(isVisible: Boolean) {
        if (isVisible) {
            // One ProgressBarItem instance is made and reused, so contains and remove find it by
            // the same object.
            if (progressBarItem == null) {
                progressBarItem = ConversationChatAdapter.ProgressBarItem()
            }
            if (!conversationChatList.contains(progressBarItem!!)) {
                conversationChatList.add(progressBarItem!!)
                // The insert notification is posted to the RecyclerView rather than sent at once,
                // while the list changes immediately.
                rvAll?.post(object : Runnable {
                    override fun run() {
                        conversationChatAdapter?.notifyItemInserted(conversationChatList.size - 1)
                    }
                })
            }
        } else {
            if (progressBarItem != null && conversationChatList.contains(progressBarItem!!)) {
                conversationChatList.remove(progressBarItem!!)
                // After removal the old last index equals the new size: with 21 items and the bar
                // at 20, size becomes 20 and row 20 is reported removed.
                conversationChatAdapter?.notifyItemRemoved(conversationChatList.size)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("conversation") == true) {
            val gson = Gson()
            // A conversation argument must hold a conversation JSON with channelId and userId.
            // Otherwise the !! throws. searchUserId filters the history request.
            conversation = gson.fromJson(arguments?.getString("conversation"), Conversation::class.java)
            channelId = conversation?.channelId!!
            searchUserId = conversation?.userId!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.conversation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        srLayout = view.findViewById(R.id.srLayout) as SwipeRefreshLayout
        rvAll = view.findViewById(R.id.rvAll) as RecyclerView
        llNoConversation = view.findViewById(R.id.llNoConversation) as LinearLayout
        title = view.findViewById(R.id.title) as TextView
        reasions = view.findViewById(R.id.reasions) as TextView

        srLayout?.setOnRefreshListener(this)
        srLayout?.setColorSchemeResources(R.color.white)
        srLayout?.setProgressBackgroundColorSchemeResource(R.color.colorPrimary)
        srLayout?.setSize(SwipeRefreshLayout.DEFAULT)

        // The adapter draws conversationChatList, and this fragment changes that list and then
        // notifies the adapter.
        conversationChatAdapter = ConversationChatAdapter(conversationChatList, activity, this, rvAll)
        layoutManager = LinearLayoutManager(activity)
        rvAll?.layoutManager = layoutManager
        rvAll?.adapter = conversationChatAdapter

        // The first page loads with the loading state shown.
        apiGetConversation(1, true)
        // The listener follows the view: registered here and removed in onDestroyView.
        HippoApplication.getInstance().addUIListener(OnHistoryChannelListener::class.java, this)

        rvAll?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    visibleItemCount = layoutManager!!.childCount
                    totalItemCount = layoutManager!!.itemCount
                    pastVisiblesItems = layoutManager!!.findFirstVisibleItemPosition()

                    if (isNetworkAvailable()) {
                        if (loadmore && !isApiInProgress) {
                            // Paging starts when the last visible row reaches the end: 5 visible
                            // rows from index 15 in 20 items gives 20 >= 20.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                fetchNextPage()
                            }
                        }
                    }
                }
            }
        })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is cast to Activity, so attaching to a non-Activity context throws here.
        activity = context as Activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HippoApplication.getInstance().removeUIListener(OnHistoryChannelListener::class.java, this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.v("onActivityResult", "enter")
        if (requestCode == 100) {
            if (resultCode == MessageMode.OPEN_CHAT.getOrdinal()) {
                // Each handled result must carry channel_id as a numeric string in its extras.
                val channel_id = data!!.extras!!.getString("channel_id")!!.toInt()
                setOverlayTransition(channel_id, MessageMode.OPEN_CHAT.getOrdinal(), resultCode)

            } else if (resultCode == MessageMode.CLOSED_CHAT.getOrdinal()) {

                val channel_id = data!!.extras!!.getString("channel_id")!!.toInt()

                setOverlayTransition(channel_id, MessageMode.CLOSED_CHAT.getOrdinal(), resultCode)

            } else if (resultCode == Overlay.ASSIGNMENT.getOrdinal()) {
                val channel_id = data!!.extras!!.getString("channel_id")!!.toInt()
                setOverlayTransition(channel_id, MessageMode.OPEN_CHAT.getOrdinal(), resultCode)
            }
        }
    }

    private fun setOverlayTransition(channel_id: Int, messageMode: Int, resultCode: Int) {
        var success = false
        var overlayConversation: Conversation? = null
        // The search stops at the first row whose channelId matches; rows of other types are
        // skipped.
        for (i in conversationChatList.indices) {
            if (conversationChatList[i] is Conversation) {
                val conversation = conversationChatList[i] as Conversation
                // This is set for every Conversation passed, but is only used when a match was
                // found, and then it is the matched row.
                overlayConversation = conversation
                if (conversation.channelId != null && conversation.channelId == channel_id) {
                    success = true

                    if (resultCode != Overlay.ASSIGNMENT.getOrdinal())
                        conversation.status = messageMode
                    conversation.overlay = resultCode

                    break
                }
            }

        }
        // If no row matches, nothing is redrawn and no removal is scheduled.
        if (success) {
            conversationChatAdapter?.notifyDataSetChanged()
            removeOverlay(overlayConversation)
        }
    }

    private fun removeOverlay(conversation: Conversation?) {
        // The overlay shows for OVERLAY_TIME (1000 ms). After that the same instance is reset to
        // DEFAULT, even if the list has since been re-sorted.
        handler.postDelayed(RemoveOverlayTask(this, conversation), OVERLAY_TIME.toLong())
    }
}
