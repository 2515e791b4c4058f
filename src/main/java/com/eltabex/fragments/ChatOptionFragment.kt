/*
 * Shows the options screen for one conversation and lets an agent act on it. onCreate reads the
 * conversation and optional flags from the arguments. onViewCreated fills the agent row, the tag
 * chips and the customer details, then wires the buttons that close or reopen the chat, assign an
 * agent, open the channel journey and manage tags. The tag flow runs getTags, then dialogShowTags,
 * optionally dialogShowAddTags and createTag, then assignTag or assignTags. Each step reads or
 * changes the local tagData list, and setTags redraws the chips from it. Two broadcast receivers
 * are registered in onViewCreated and unregistered in onDestroyView. A successful close, reopen or
 * assignment sets a result on the host activity and goes back.
 */
package com.eltabex.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.ChannelInfoActivity
import com.eltabex.activities.ChannelJourney
import com.eltabex.activities.ChatOptions
import com.eltabex.adapters.AddTagsAdapter
import com.eltabex.adapters.ShowAgentsAdapter
import com.eltabex.adapters.ShowTagsAdapter
import com.eltabex.adapters.VisitorInfoAdapter
import com.eltabex.database.CommonData
import com.eltabex.datastructure.ApiResponseFlags
import com.eltabex.datastructure.MessageMode
import com.eltabex.datastructure.Overlay
import com.eltabex.dialogs.DialogPop
import com.eltabex.helper.ConversationApiHelper
import com.eltabex.model.Colors
import com.eltabex.model.Conversation
import com.eltabex.model.GetAgentsResponse
import com.eltabex.model.GetConversationResponse
import com.eltabex.model.LoginResponse.Tag
import com.eltabex.model.TagData
import com.eltabex.model.TagsToChannel
import com.eltabex.model.assigne_tag.AssignTagResponse
import com.eltabex.model.create_tag.CreateTagResponse
import com.eltabex.model.gettags.GetTagsResponse
import com.eltabex.model.user_details.CJourney
import com.eltabex.model.user_details.CreateVisitorData
import com.eltabex.model.user_details.CustomAttributeList
import com.eltabex.model.user_details.UserDetailsResponse
import com.eltabex.model.user_details.UtmSources
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.DateUtils
import com.eltabex.utils.LoadImageFile
import com.eltabex.utils.Log
import com.eltabex.utils.PhoneFunctions
import com.eltabex.utils.SearchViewNetworkQueryHelper
import com.eltabex.utils.filelogger.Logger

import io.paperdb.Paper

import java.lang.reflect.Type
import java.util.ArrayList


import kotlinx.android.synthetic.main.fragment_chat_options.*
import kotlinx.android.synthetic.main.fragment_chat_options.view.*

import org.json.JSONObject

/**
 * The host must be a ChannelInfoActivity, because onAttach casts the context to it. The arguments
 * are expected to hold a "conversation" JSON string and may also hold "tag_data", "deal_id",
 * "btnHistory" and "hasBotRunning".
 */
@Suppress("DEPRECATION")
class ChatOptionFragment : Fragment() {
    /**
     * Log tag used by MigrateData when it receives a broadcast.
     */
    private val TAG : String = ChatOptions::class.java.simpleName
    /**
     * Broadcast action that GetAgentData is registered for in onViewCreated; any app-internal
     * broadcast with this action makes the agent list reload.
     */
    val RECIEVER_MSG_AGENT_REFRESH = "com.fugu.agent.refresh.msg"
    /**
     * Receiver for the agent refresh action. It is created in onViewCreated and unregistered in
     * onDestroyView only when it is non-null.
     */
    private var getAgentData: GetAgentData? = null
    /**
     * Parsed by Gson from the "conversation" argument. onViewCreated and several requests apply !!
     * to its fields, so agentId and channelId must be present for the screen to work.
     */
    private var conversation: Conversation? = null
    /**
     * Receiver for "com.hippo.migrate" broadcasts. It is registered and unregistered alongside
     * getAgentData.
     */
    private var migrateUser: MigrateData? = null
    /**
     * Set in onAttach by casting the context, and used as the Context for dialogs, toasts,
     * requests and setResult.
     */
    private var activity: ChannelInfoActivity? = null
    /**
     * Deal id from the arguments. When it is non-empty and the business CRM integration type is 1,
     * closing asks for a note and the request carries deal_id.
     */
    private var dealId:String? = null
    private var hasHistoryEnabled:Boolean = false
    /**
     * When true, onViewCreated hides the assign or reassign button.
     */
    private var hasBotRunning:Boolean = false
    /**
     * Gson Type describing a List<CJourney>.
     */
    var journeyType: Type = object : TypeToken<List<CJourney>>() {}.type
    /**
     * Status to send to the server, always the opposite of the conversation's current status. For
     * example, an open conversation gives CLOSED_CHAT's ordinal here. It stays 0 when the
     * conversation has no status.
     */
    private var status = 0
    /**
     * Set by the add-tag dialog's buttons: false for Add, true for Use. createTag's success
     * callback reads it to decide whether the new tag is also assigned to this channel.
     */
    internal var isUseTag=false
    /**
     * Tag picker dialog. It is kept in a field so getTags, updateTags and createTag can dismiss
     * it.
     */
    internal var dialogTag: Dialog? = null;
    /**
     * Dialog for creating a new tag. createTag dismisses it after a successful response.
     */
    internal var dialogAddTags: Dialog? = null;
    /**
     * Tags currently shown as assigned to this conversation, and the single source setTags draws
     * from. It starts from the "tag_data" argument and changes through updateTags and assignTags.
     * getTags compares against it to decide which tags start as selected.
     */
    private var tagData: ArrayList<TagData> = ArrayList()
    internal var filteredTagData : ArrayList<Tag> = ArrayList()
    /**
     * Adapter of the tag picker list, replaced each time dialogShowTags runs.
     */
    internal var showTagsAdapter: ShowTagsAdapter? = null
    private var colors: IntArray? = null
    private val colorList = ArrayList<IntArray>()
    /**
     * Color arrays that run parallel to tagList, one four-int array per tag. setTags appends to
     * this list without clearing it, so callers clear it first.
     */
    var colorsTag: MutableList<IntArray> = ArrayList()
     /**
      * Tag names, parallel to colorsTag. Like colorsTag, setTags only appends, so updateTags and
      * assignTags clear it before redrawing.
      */
     var tagList = ArrayList<String>()
    /**
     * Visitor attributes built in showVisitorInfo from the business settings and the visitor's UTM
     * sources.
     */
    private var visitorInfo: ArrayList<CustomAttributeList>? = null
    /**
     * Journey entries from the last getUserData response. They are serialized to JSON when the
     * journey screen is opened, so the list is empty before that response arrives.
     */
    private var cJourneyList = ArrayList<CJourney>()
    /**
     * Adapter for the visitor attribute list. It stays null until user details arrive and
     * showVisitorInfo finds at least one attribute.
     */
    var infoAdapter: VisitorInfoAdapter? = null

    /**
     * Redraws the tag chips from tagData. It switches between the "add label" prompt and the chip
     * layout, clears the layout, appends each tag's name and a four-color array to tagList and
     * colorsTag, and hands both lists to the layout. A null color code (through !!) or a string
     * Color.parseColor rejects throws. The catch then only prints the trace, so the layout keeps
     * whatever it had after removeAllTags.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setTags(){
        try {
            // With no tags, the prompt is shown and the chip row hidden; the loop below then adds
            // nothing.
            if (tagData.isEmpty()){
                requireView().tvAddLabel.visibility = View.VISIBLE
                requireView().tagLayout.visibility = View.GONE

            }else{
                requireView().tvAddLabel.visibility = View.GONE
                requireView().tagLayout.visibility = View.VISIBLE
            }
            // The layout is emptied first so chips from a previous call do not stay beside the new
            // ones.
            requireView().tagLayout.removeAllTags()
            for (i in 0 until tagData.size){
                Log.v("tag----->>>>>>--->>>>>>>",":"+tagData.get(i).color_code!!.trim().lowercase()+":")
                tagList.add(tagData.get(i).tag_name)
               // The color code is lowercased before parsing. Slots 0, 1 and 3 get the tag's color
               // and slot 2 is always white.
               val colors = intArrayOf(
                     Color.parseColor((tagData[i].color_code)!!.lowercase()),
                     Color.parseColor((tagData[i].color_code)!!.lowercase()),
                     Color.parseColor("#ffffff"),
                     Color.parseColor((tagData[i].color_code)!!.lowercase())
                )
                colorsTag.add(colors)
            }

            Log.v("colorList----->>>>>>--->>>>>>>",":"+tagData.size.toString() +"--"+colorsTag.toString()+":")
            // The two-argument setTags pairs each name with the color array at the same index, so
            // tagList and colorsTag must have the same length. This holds only when both were
            // cleared before this method.
            requireView().tagLayout.tags = tagList
            requireView().tagLayout.setTags(tagList, colorsTag)

        }catch (e:Exception){
            e.printStackTrace()
        }
    }



    /**
     * Reads the fragment arguments. Gson returns null for a missing "conversation" string, which
     * leaves conversation null. The other keys are read only when present, so their fields keep
     * their defaults otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // read the fragment arguments if available
        if (arguments != null) {
            val gson = Gson()
            conversation = gson.fromJson(
                arguments?.getString("conversation"),
                Conversation::class.java
            )

            if (requireArguments().containsKey("tag_data")){
                 // The key must map to a parcelable list; a present key with a null value throws
                 // at !!.
                 tagData = arguments?.getParcelableArrayList ("tag_data")!!
             }
            if (requireArguments().containsKey("deal_id")){
                 dealId = arguments?.getString("deal_id")
             }
            if (requireArguments().containsKey("btnHistory")){
                hasHistoryEnabled = arguments?.getBoolean("btnHistory", false)!!
            }
            if (requireArguments().containsKey("hasBotRunning")){
                hasBotRunning = arguments?.getBoolean("hasBotRunning", false)!!
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_chat_options, container, false)

    }

    /**
     * Fills the screen and wires its actions. status is computed first, because
     * performMarkConversation and apiMarkConversation read it later. setAgentData, setTags and
     * getUserData run before any listener is set. The receivers are registered last, and only when
     * onAttach has set activity.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: a conversation whose status equals OPEN_CHAT's ordinal gets status =
        // CLOSED_CHAT's ordinal. Any other non-null status gets OPEN_CHAT's ordinal.
        if(conversation?.status!=null){
            status = if (conversation?.status == MessageMode.OPEN_CHAT.getOrdinal()) {
                MessageMode.CLOSED_CHAT.getOrdinal()
            } else {
                MessageMode.OPEN_CHAT.getOrdinal()
            }
        }
        try {
            // When chatType is true, the top view is hidden. A null chatType throws at !!, the
            // empty catch swallows it, and the view stays visible.
            if (conversation?.chatType!!){
                requireView().findViewById<LinearLayout>(R.id.ll_top_view).visibility = View.GONE
            }
        }catch (e:Exception){}

        setAgentData()
        setTags()
        getUserData()
       if (hasBotRunning){
            tvAssignConversation.visibility = View.GONE
        }
        // The button label follows the current status: close wording for an open chat, reopen
        // wording otherwise.
        if(conversation?.status==MessageMode.OPEN_CHAT.getOrdinal()){
            tvCloseConversation.text = resources.getString(R.string.close_conversation)
        }
        else{
            tvCloseConversation.text = resources.getString(R.string.reopen_conversation)
        }
        // The note dialog is used only when all of these hold: the chat is open, the closing
        // reason is enabled, dealId is non-empty and the CRM integration type is 1. Reopening and
        // every other case use the plain confirmation.
        tvCloseConversation.setOnClickListener {
            if(conversation?.status==MessageMode.OPEN_CHAT.getOrdinal()){
                if (HippoApplication.getInstance().userData.businessProperty.isClosingReasonEnabled && !TextUtils.isEmpty(dealId) && HippoApplication.getInstance().userData.businessProperty.crmIntegrationType == 1) {
                    performMarkConversationWithMessage()
                    return@setOnClickListener
                }
            }
            performMarkConversation()
        }
        tvAssignConversation.setOnClickListener {
            // The agents come from Paper storage under "agents". Casting to the non-null
            // GetAgentsResponse throws when nothing is stored there.
            dialogShowAgents(Paper.book(CommonData.name).read<Any>("agents") as GetAgentsResponse)
            }
        show_more_view.setOnClickListener(ShowMoreClickListener(this))
        // Tapping the phone or email text hands the currently displayed text to the dialer or to
        // an email chooser.
        etCustomerPhone.setOnClickListener {
            goToPhone(etCustomerPhone.text.toString())
        }
        etCustomerEmail.setOnClickListener {
            goToGmail(etCustomerEmail.text.toString())
        }
        try {
            // Journey visibility follows the business property, and any exception while reading it
            // hides the section. getUserData may hide it again later when the journey is empty.
            if (HippoApplication.getInstance().userData.businessProperty.isChannelJourneyEnabled) {
                rlJourney.visibility = View.VISIBLE
            } else {
                rlJourney.visibility = View.GONE
            }
        }catch (e:Exception){
            rlJourney.visibility = View.GONE
        }
        // Passes the journey as a JSON string extra "cJourneyList". The content is whatever
        // getUserData has loaded at the moment of the click.
        tvChannelJourney.setOnClickListener {
            val intent = Intent(getActivity(), ChannelJourney::class.java)
            val data = Gson().toJson(cJourneyList)
            intent.putExtra("cJourneyList", data)
            startActivity(intent)
        }

        // An agentId above 0 means the conversation already has an agent, so the button offers
        // reassignment. A null agentId throws here at !!.
        if (conversation?.agentId!! >0){
            tvAssignConversation.text = resources.getString(R.string.reassign_conversation)
        }
        else{
            tvAssignConversation.text = resources.getString(R.string.assign_conversation)
        }
        // Registered as not exported, so only broadcasts sent from this app reach the receiver. A
        // new receiver is created for each view and unregistered in onDestroyView.
        migrateUser = MigrateData()
        activity?.let {
            it.registerReceiver(
                    migrateUser,
                    IntentFilter("com.hippo.migrate"),
                    Context.RECEIVER_NOT_EXPORTED
            )
        }

        // Adding tags starts by fetching the full tag list; the picker opens only after that
        // response arrives.
        requireView().addTags.setOnClickListener {
            getTags()
        }
        getAgentData = GetAgentData()
        activity?.let {
            it.registerReceiver(
                    getAgentData,
                    IntentFilter(RECIEVER_MSG_AGENT_REFRESH),
                    Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * The cast throws ClassCastException when the host is not a ChannelInfoActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as ChannelInfoActivity
    }

    /**
     * Undoes both registrations made in onViewCreated, so broadcasts stop reaching this view after
     * it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (getAgentData!=null)
            activity?.unregisterReceiver(getAgentData)
        activity?.unregisterReceiver(migrateUser)

    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * Asks for confirmation before changing the conversation status. If status equals OPEN_CHAT's
     * ordinal, the chat is currently closed, so the reopen message and button text are used;
     * otherwise the close texts are used. Confirming sends the request with no note, and
     * cancelling does nothing.
     */
    private fun performMarkConversation() {
        val msg: String = if (status == MessageMode.OPEN_CHAT.getOrdinal()) {
            resources.getString(R.string.reopen_chat_message)
        } else {
            resources.getString(R.string.close_chat_message)
        }
        val positive: String = if (status == MessageMode.OPEN_CHAT.getOrdinal()) {
            resources.getString(R.string.reopen_caps)
        } else {
            resources.getString(R.string.close)
        }
        val dialogPop = DialogPop()
        dialogPop.alertPopupWithTwoButton(activity,"",msg, positive, resources.getString(R.string.cancel),object :DialogPop.Callback{
            override fun onPositiveClick() {
                apiMarkConversation()
            }

            override fun onNegativeClick() {

            }

        })

    }
    /**
     * Asks for a closing note in a dialog with an edit field, then sends it with the status
     * change. It is only reached for an open chat, so status is CLOSED_CHAT's ordinal and the
     * positive button gets the close text.
     */
    private fun performMarkConversationWithMessage() {
        val title = "Close Conversation"
        val msg = "Please add your closing note"
        val positive: String = if (status == MessageMode.OPEN_CHAT.getOrdinal()) {
            resources.getString(R.string.reopen_caps)
        } else {
            resources.getString(R.string.close)
        }
        val dialogPop = DialogPop()
        dialogPop.alertPopupWithEditText(activity,title,msg, positive, resources.getString(R.string.cancel),object :DialogPop.CallbackListener{
            override fun onPositiveClick(notes : String) {
                apiMarkConversation(notes)
            }

            override fun onNegativeClick() {

            }

        })

    }

    /**
     * Sends the status change without a note. The empty string keeps activity_message out of the
     * request.
     */
    private fun apiMarkConversation() {
        apiMarkConversation("")
    }

    /**
     * Posts the new status for this channel along with the user token, id and name.
     * activity_message is added only for a non-empty note. deal_id is added only when dealId is
     * non-empty and the CRM integration type is 1. An exception while reading that type, such as a
     * null value at !!, skips deal_id silently. The parameters are logged through Logger before
     * the call.
     */
    private fun apiMarkConversation(notes: String) {
        if (isNetworkAvailable) {
            val builder: CommonParams.Builder = CommonParams.Builder()
            builder.add("access_token", HippoApplication.getInstance().userData.accessToken)
            builder.add("channel_id", conversation?.channelId.toString())
            builder.add("en_user_id", HippoApplication.getInstance().userData.enUserId)
            builder.add("status", status.toString())
            builder.add("created_by", HippoApplication.getInstance().userData.fullName)

            if (!TextUtils.isEmpty(notes)){
                builder.add("activity_message", notes)
            }
            if (!TextUtils.isEmpty(dealId)){
                try {
                    if (HippoApplication.getInstance().userData.businessProperty.crmIntegrationType!! == 1){
                        builder.add("deal_id", dealId)
                    }
                } catch (e: Exception) {
                }
            }
            val params: CommonParams = builder.build()
             val gson = Gson()
             val paramsInString = gson.toJson(params.map)
             Logger.apiRequest("/api/conversation/markConversation",paramsInString)
            // Only ACTION_COMPLETE counts as success. The result code is the new status, for
            // example CLOSED_CHAT's ordinal after closing an open chat. It is sent with the
            // channel id in the extras, and onBackPressed returns to the host's caller. Any other
            // status code leaves the screen as it is.
            RestClient.getApiInterface().markConversation(params.getMap()).enqueue(object : ResponseResolver<GetConversationResponse>(activity, true, true) {
                override fun success(conversationResponse: GetConversationResponse) {
                    Logger.apiResponse("/api/conversation/markConversation","")
                    try {
                        if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == conversationResponse.statusCode) {
                            val conData = Bundle()
                            conData.putString("channel_id", conversation?.channelId.toString())
                            val intent = Intent()
                            intent.putExtras(conData)
                            if (conversation?.status==MessageMode.OPEN_CHAT.getOrdinal()){
                                activity?.setResult(MessageMode.CLOSED_CHAT.getOrdinal(),intent)
                            }
                            else{
                                activity?.setResult(MessageMode.OPEN_CHAT.getOrdinal(),intent)
                            }
                            activity?.onBackPressed()
                        }
                    } catch (e: Exception) {
                        Logger.apiFailed("/api/conversation/markConversation",e.localizedMessage)
                        e.printStackTrace()
                    }
                }

                // A failed request is only logged here and nothing on the screen changes.
                override fun failure(error: APIError) {
                    Logger.apiFailed("/api/conversation/markConversation",error.message)
                    Log.e("error", "error")
                }

            })
        } else {
            // Without a connection, no request is made and only a toast is shown.
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Assigns the conversation to the agent with the given user id. On ACTION_COMPLETE it sets
     * Overlay.ASSIGNMENT's ordinal as the result, with the channel id, and goes back. Other status
     * codes and failures only log.
     */
    private fun apiAssignAgent(userId: Int) {
        if (isNetworkAvailable) {
            val params: CommonParams = CommonParams.Builder()
                    .add("access_token", HippoApplication.getInstance().userData.accessToken)
                    .add("channel_id", conversation?.channelId.toString())
                    .add("user_id", userId.toString())
                    .build()
            val gson = Gson()
            val paramsInString = gson.toJson(params.map)
            Logger.apiRequest("/api/agent/assignAgent", paramsInString)
            RestClient.getApiInterface().assignAgent(params.getMap()).enqueue(object : ResponseResolver<GetConversationResponse>(activity, true, true) {
                override fun success(conversationResponse: GetConversationResponse) {
                    Logger.apiResponse("/api/agent/assignAgent","")

                    try {
                        if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == conversationResponse.statusCode) {
                            val conData = Bundle()
                            conData.putString("channel_id", conversation?.channelId.toString())
                            val intent = Intent()
                            intent.putExtras(conData)
                            activity?.setResult(Overlay.ASSIGNMENT.getOrdinal(), intent)
                            activity?.onBackPressed()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.apiFailed("/api/agent/assignAgent",e.localizedMessage)

                    }
                }

                override fun failure(error: APIError) {
                    Logger.apiFailed("/api/agent/assignAgent",error.message)
                    Log.e("error", "error")
                }

            })
        } else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Opens a full-screen list of agents to assign. Only agents with status 1 are listed. When the
     * conversation is assigned to the current user, that user is removed from the list. Example: A
     * (status 1), B (status 0) and the current user (status 1), on a chat assigned to the current
     * user, give [A]. The list stays empty when the application holds no agents response, even
     * though the passed response is the one iterated.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun dialogShowAgents(getAgentsResponse: GetAgentsResponse) {
        val dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.window!!.attributes.windowAnimations = R.style.Animations_LoadingDialogBottomIn
        dialog.setContentView(R.layout.dialog_show_agents)
        dialog.window!!.attributes.dimAmount = 0.6f
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val ll_search = dialog.findViewById<LinearLayout>(R.id.llsearch)
        ll_search.visibility = View.VISIBLE
        val ivclose = dialog.findViewById<ImageView>(R.id.ivClose)
        val rvAgents = dialog.findViewById<RecyclerView>(R.id.rvAgents)
        val etSearch = dialog.findViewById<EditText>(R.id.etSearch)
        val noData = dialog.findViewById<TextView>(R.id.no_data_found)
        rvAgents.layoutManager = LinearLayoutManager(activity)
        rvAgents.itemAnimator = DefaultItemAnimator()
        rvAgents.setHasFixedSize(false)
        val agentsList = ArrayList<GetAgentsResponse.Agents>()
        // A separate copy of the filtered agents is passed to AgentSearchCallbacks together with
        // the list the adapter shows.
        var tempAgentsList = ArrayList<GetAgentsResponse.Agents>()
        if (HippoApplication.getInstance().getAgentsResponse() != null) {
            for (agents in getAgentsResponse.data.agents) {
              if (agents.status==1){
                  agentsList.add(agents)
              }
                if (conversation?.agentId == HippoApplication.getInstance().userData.userId) {

                    if (agents.userId == HippoApplication.getInstance().userData.userId) {
                        agentsList.remove(agents)
                    }
                }
            }
        }
        tempAgentsList.addAll(agentsList)
        // Tapping an agent opens a confirmation first; the assignment request is only sent when
        // that is confirmed.
        val showAgentsAdapter = ShowAgentsAdapter(activity, agentsList, object : Callback {
            override fun onClick(position: Int, agent: GetAgentsResponse.Agents) {
                performAgentClick(agent, dialog)
            }
        })
        rvAgents.adapter = showAgentsAdapter


        val mSearchNetworkQueryHelper = SearchViewNetworkQueryHelper(etSearch, AgentSearchCallbacks(
                agentsList,
                tempAgentsList, showAgentsAdapter, noData, rvAgents))

        mSearchNetworkQueryHelper.setSuggestCountThreshold(2)
        mSearchNetworkQueryHelper.setSuggestWaitThreshold(100)

        ivclose.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }
    /**
     * Opens the tag picker. The tagData parameter is the full, sorted list from getTags and hides
     * the field of the same name inside this method. selectedTagData holds the tags already
     * assigned. selectedTag starts as a copy of that list holding the same Tag objects, and it is
     * given to both the search watcher and the adapter's listener.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun dialogShowTags(tagData: List<Tag>,selectedTagData:List<Tag>) {



        // Stored in the field so getTags, updateTags and createTag can dismiss this dialog later.
        dialogTag = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialogTag!!.window!!.attributes.windowAnimations = R.style.Animations_LoadingDialogBottomIn
        // Keeps the soft keyboard closed when the picker opens, even though it contains a search
        // field.
        dialogTag!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialogTag!!.setContentView(R.layout.dialog_show_tags)
        dialogTag!!.window!!.attributes.dimAmount = 0.6f
        dialogTag!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
         val selectedTag = ArrayList<Tag>()
        for (tags in selectedTagData) {
                selectedTag.add(tags)
        }
        val rvLabels = dialogTag!!.findViewById<RecyclerView>(R.id.rvLabels)
        rvLabels.layoutManager = LinearLayoutManager(activity)
        rvLabels.itemAnimator = DefaultItemAnimator()
        rvLabels.setHasFixedSize(false)

        val etSearchLabel = dialogTag!!.findViewById<EditText>(R.id.etSearchLabel)
        etSearchLabel.addTextChangedListener(TagFilterWatcher(this, tagData, selectedTag, rvLabels))

        val btadd = dialogTag!!.findViewById<Button>(R.id.btAdd)
        val btCancel = dialogTag!!.findViewById<Button>(R.id.btCancelLabel)
        val ibAddLabels = dialogTag!!.findViewById<ImageButton>(R.id.ibAddLabels)
        val ivAddLabel = dialogTag!!.findViewById<ImageView>(R.id.ivAddLabel)

        // The adapter gets its own list, so it does not share the list object with the search
        // watcher.
        val tagsList = ArrayList<Tag>()
        for (tags in tagData) {
            tagsList.add(tags)
        }
        showTagsAdapter = ShowTagsAdapter(tagsList, SelectedTagsListener(selectedTag))
        rvLabels.adapter = showTagsAdapter
        // Clearing selectedTagColor makes the add-tag dialog require a fresh color choice each
        // time it opens.
        ivAddLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectedTagColor = null
                dialogShowAddTags()
            }
        })

        btCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialogTag!!.dismiss()
            }
        })
        // Reduces selectedTag to real changes before sending. Unchanged tags and tags that were
        // never assigned and are now off are dropped, leaving only tags to turn on or off. An
        // empty result closes the picker without a request.
        btadd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
            // drop tags whose state is unchanged and deselected tags that were never assigned
            for (ele in selectedTagData){
                // Example: A and B start assigned (status 1), the user turns B off and picks a new
                // tag C. A still has status 1 and is dropped. B's status is now 0, so it stays to
                // be unassigned.
                val index = selectedTag.indexOf(ele)
                if (index!=-1){
                    if (ele.status!=0 && ele.status == selectedTag[index].status){
                        selectedTag.removeAt(index)
                    }
                }
            }
            // Collects the ids of tags that were not in the starting selection but now have status
            // 0. For example, a tag D switched on and back off ends up here.
            val ids =  ArrayList<Int?>()
           for (tag in selectedTag){
                val index = selectedTagData.indexOf(tag)
                if (index==-1){
                    if (tag.status==0){
                        ids.add(tag.tagId)
                    }
                }
            }
            // Each collected id is looked up with a Tag built from that id alone, and the match is
            // removed from selectedTag. In the example, [B, C] is what gets sent.
            for (nonExistingTagId in ids){
                val index = selectedTag.indexOf(Tag(nonExistingTagId))
                if (index!=-1){
                    selectedTag.removeAt(index)
                }
            }

                if (selectedTag.isEmpty()) {
                    dialogTag!!.dismiss()
                } else {
                    assignTag(selectedTag)
                }
            }
        })
        dialogTag!!.show()

    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTags(selectedTagData: List<Tag>){
        try {
            for (element in selectedTagData) {
                if (element.status != 0) {
                    val tags = TagData()
                    tags.color_code = element.colorCode
                    tags.is_enabled = element.status.toString()
                    tags.tag_id = element.tagId.toString()
                    tags.tag_name = element.tagName
                    tagData.add(tags)
                } else {
                    val index = tagData.indexOf(TagData(element.tagId.toString()))
                    if (index != -1) {
                        tagData.removeAt(index)
                    }
                }
            }
            // Both lists are cleared because setTags only appends to them.
            tagList.clear()
            colorsTag.clear()
            setTags()

            dialogTag?.dismiss()

        }catch (e:Exception){}

    }
    /**
     * Sends the whole reduced selection in one TagsToChannel body with the access token and
     * channel id; channelId must be non-null for the !!. The response goes to AssignTagResolver,
     * which receives this fragment and the same selection list.
     */
    private fun assignTag(selectedTag: ArrayList<Tag>) {
        if (isNetworkAvailable) {
            val data : TagsToChannel = TagsToChannel(HippoApplication.getInstance().userData.accessToken,
                conversation?.channelId!!,selectedTag)

            val gson = Gson()
            val paramsInString = gson.toJson(data)
            Logger.apiRequest("/api/tags/v2/assignTagsToChannel",paramsInString)
            RestClient.getApiInterface().updateTagsToChannel(data)
                .enqueue(AssignTagResolver(this, selectedTag, activity, true, true))
        } else {
            Toast.makeText(
                activity,
                getString(R.string.fugu_unable_to_connect_internet),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Color picked in the add-tag dialog. It is reset to null each time the picker opens that
     * dialog. Both the Add and Use buttons refuse to continue while it is null or empty.
     */
    internal var selectedTagColor: String? =null
    /**
     * Opens the dialog for creating a tag from a name and one of twelve fixed colors, all of which
     * start unselected. Add only creates the tag. Use creates it and then assigns it to this
     * channel. Both buttons check that a name and a color are present before calling createTag.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun dialogShowAddTags() {

        dialogAddTags = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialogAddTags!!.window!!.attributes.windowAnimations = R.style.Animations_LoadingDialogBottomIn
        dialogAddTags!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialogAddTags!!.setContentView(R.layout.dialog_add_tags)
        dialogAddTags!!.window!!.attributes.dimAmount = 0.6f
        dialogAddTags!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val colors = ArrayList<Colors>()
        // Index i picks the i-th entry of a fixed twelve-color palette, so the grid always shows
        // the same order.
        for (i in 0..11) {
            val colorOption = Colors()
            colorOption.setColorSelected(0)
            when (i) {
                0 -> {
                    colorOption.color = "#61BD4F"
                }
                1 -> {
                    colorOption.color = "#F2D600"
                }
                2 -> {
                    colorOption.color = "#FFAB4A"
                }
                3 -> {
                    colorOption.color = "#EB5A46"
                }
                4 -> {
                    colorOption.color = "#C377E0"
                }
                5 -> {
                    colorOption.color = "#0079BF"
                }
                6 -> {
                    colorOption.color = "#00C2E0"
                }
                7 -> {
                    colorOption.color = "#51E898"
                }
                8 -> {
                    colorOption.color = "#FF80CE"
                }
                9 -> {
                    colorOption.color = "#4d4d4d"
                }
                10 -> {
                    colorOption.color = "#B6BBBF"
                }
                11 -> {
                    colorOption.color = "#b04632"
                }
            }
            colors.add(colorOption)
        }

        val etLabelname = dialogAddTags!!.findViewById<EditText>(R.id.etLabelName)
        val btAddLabel = dialogAddTags!!.findViewById<Button>(R.id.btAddLabel)
        val btUseLabel = dialogAddTags!!.findViewById<Button>(R.id.btUseLabel)
        val ivClose = dialogAddTags!!.findViewById<ImageView>(R.id.ivClose)
        val rvLabelColors = dialogAddTags!!.findViewById<RecyclerView>(R.id.rvLabelColors)
        // With twelve colors and five columns, the grid has rows of 5, 5 and 2.
        val numberOfColumns = 5
        rvLabelColors.layoutManager = GridLayoutManager(activity, numberOfColumns)
        rvLabelColors.itemAnimator = DefaultItemAnimator()
        rvLabelColors.setHasFixedSize(false)
        val selectedColor = ArrayList<Colors>()
        // The adapter reports the chosen color string, which is kept for the buttons below.
        val addTagsAdapter = AddTagsAdapter(colors,object :AddTagsAdapter.AddTagsClick{
            override fun onClickListener(color: String?) {
               selectedTagColor=color
            }

        })
        rvLabelColors.adapter = addTagsAdapter

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialogAddTags!!.dismiss()
            }
        })
        btAddLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The flag is set before validation, and createTag reads it only when its response
                // arrives. It therefore reflects the last button pressed at that moment.
                isUseTag = false;
                if (etLabelname.text.isEmpty()){
                    Toast.makeText(activity,"Please enter lable name",Toast.LENGTH_SHORT).show()
                    return
                }
                if (selectedTagColor == null || selectedTagColor!!.isEmpty()){
                    Toast.makeText(activity,"Please select lable color",Toast.LENGTH_SHORT).show()
                    return
                }
                createTag(etLabelname.text.toString(),selectedTagColor!!);
            }
        })
        btUseLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Marks that the created tag should also be assigned once createTag succeeds.
                isUseTag = true;
                if (etLabelname.text.isEmpty()){
                    Toast.makeText(activity,"Please enter lable name",Toast.LENGTH_SHORT).show()
                    return
                }
                if (selectedTagColor == null || selectedTagColor!!.isEmpty()){
                    Toast.makeText(activity,"Please select lable color",Toast.LENGTH_SHORT).show()
                    return
                }
                createTag(etLabelname.text.toString(),selectedTagColor!!);
            }
        })
        dialogAddTags!!.show()

    }

    /**
     * Confirms the chosen agent. On confirm, it sends the assignment and closes the agent list.
     * Cancel leaves the list open so another agent can be picked.
     */
    private fun performAgentClick(agent: GetAgentsResponse.Agents, dialog: Dialog) {
        val dialogPop = DialogPop()
        dialogPop.alertPopupWithTwoButton(activity,"",resources.getString(R.string.assign_agent_message),resources.getString(R.string.confirm),resources.getString(R.string.cancel),object :DialogPop.Callback{
            override fun onPositiveClick() {
                apiAssignAgent(agent.userId)
                dialog.dismiss()
            }

            override fun onNegativeClick() {

            }

        })

    }

    /**
     * Fetches the visitor's details by user and channel id and fills the customer section from the
     * first data entry. An empty data list throws inside the try and is logged, leaving the
     * section as it was. MigrateData calls this again after changing conversation.userId.
     */
    private fun getUserData() {
        if(isNetworkAvailable){
            val params: CommonParams = CommonParams.Builder()
                    .add("access_token", HippoApplication.getInstance().userData.accessToken)
                    .add("user_id", conversation?.userId)
                    .add("channel_id", conversation?.channelId)
                    .build()
            val gson = Gson()
            val paramsInString = gson.toJson(params.map)
            Logger.apiRequest("api/users/getUserDetails",paramsInString)
            RestClient.getApiInterface().getUserDetails(params.getMap()).enqueue(object : ResponseResolver<UserDetailsResponse>(activity, true, true) {
                override fun success(userDetailsResponse: UserDetailsResponse) {
                    Logger.apiResponse("api/users/getUserDetails","")
                    try {
                            requireView().tvCustomerName.text = userDetailsResponse.data[0].fullName;
                            // The last-seen value goes through DateUtils.getTimeToDisplay and is
                            // shown after a fixed English prefix.
                            requireView().tvCustomerActivationTime.text = "Last logged in " + DateUtils.getTimeToDisplay(userDetailsResponse.data[0].lastSeen)
                            val siteFirstEnabled = userDetailsResponse.data[0].firstSeen
                            // The site-visit view is hidden when firstSeen is null or empty;
                            // otherwise it keeps its layout visibility.
                            if (siteFirstEnabled != null){
                                if(siteFirstEnabled.isEmpty())
                                    requireView().findViewById<View>(R.id.viewSiteVisit).visibility = View.GONE

                            }
                            else
                                requireView().findViewById<View>(R.id.viewSiteVisit).visibility = View.GONE

                            val phoneNumber = userDetailsResponse.data[0].phoneNumber
                            // The number is first shown as received. If it starts with "+", the
                            // digits after it go to PhoneFunctions.getCountry along with the
                            // CountryCodes array. When a code comes back, the text becomes
                            // "+code-rest". Example: for "+12345", a returned "12" gives
                            // substring(3) = "345" and the text "+12-345".
                            if (phoneNumber != null && phoneNumber.isNotEmpty() && phoneNumber != ""){
                                requireView().findViewById<TextView>(R.id.etCustomerPhone).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.etCustomerPhone).text = phoneNumber
                                val phoneFunctions = PhoneFunctions()
                                var code_with_space = ""
                                // A number without a leading "+" leaves code_with_space empty, and
                                // that empty string is what getCountry receives.
                                if (userDetailsResponse.data[0].phoneNumber!!.substring(0,1) == "+"){
                                    code_with_space = userDetailsResponse.data[0].phoneNumber!!.substring(1,userDetailsResponse.data[0].phoneNumber!!.length)
                                }

                                val code_without_space = phoneFunctions.getCountry(resources.getStringArray(R.array.CountryCodes),code_with_space)
                                if(code_without_space != null && code_without_space.isNotEmpty()){
                                    requireView().findViewById<TextView>(R.id.etCustomerPhone).text = "+" + code_without_space + "-" + userDetailsResponse.data[0].phoneNumber!!.substring(code_without_space.length + 1)
                                }

                            }else{
                                requireView().findViewById<TextView>(R.id.etCustomerPhone).visibility = View.GONE

                            }
                            val email = userDetailsResponse.data[0].email
                            if (email != null && email.isNotEmpty() && email != ""){
                                requireView().findViewById<TextView>(R.id.etCustomerEmail).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.etCustomerEmail).text = email
                            }else{
                                requireView().findViewById<TextView>(R.id.etCustomerEmail).visibility = View.GONE

                            }
                             // The whole customer-details block is hidden only when both the phone
                             // and the email are null or empty.
                             if (!(userDetailsResponse.data[0].phoneNumber != null && userDetailsResponse.data[0].phoneNumber!!.isNotEmpty()) && !(userDetailsResponse.data[0].email != null && userDetailsResponse.data[0].email!!.isNotEmpty())){
                                 requireView().findViewById<View>(R.id.viewCustomerDetails).visibility = View.GONE
                             }
                            // Builds the visitor attribute list from this response's UTM sources.
                            showVisitorInfo(userDetailsResponse.data[0].utmSources)
                            // Each getUserData call, including the one after a migration,
                            // replaces the journey with the fetched entries.
                            cJourneyList.clear()
                            cJourneyList.addAll(userDetailsResponse.data[0].channelJourney)
                            // An empty journey hides the journey section, whatever the business
                            // property set in onViewCreated.
                            if (cJourneyList.size==0){
                                requireView().findViewById<RelativeLayout>(R.id.rlJourney).visibility = View.GONE
                            }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.apiFailed("api/users/getUserDetails",e.localizedMessage)
                    }
                }

                override fun failure(error: APIError) {
                    Logger.apiFailed("api/users/getUserDetails",error.message)
                    Log.e("error", "error")
                }

            })
        } else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the visitor attribute list through CreateVisitorData from the business settings and
     * the UTM sources. The section is shown with an adapter only when at least one attribute
     * exists; otherwise it is hidden.
     */
    private fun showVisitorInfo(utmSources: UtmSources) {
        visitorInfo = CreateVisitorData(activity).getVisitorData(HippoApplication.getInstance().userData.businessProperty,utmSources)

        if (visitorInfo != null && visitorInfo!!.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.visitor_info_layout).visibility = View.VISIBLE
            // More than two attributes start the adapter in its collapsed form and show "show
            // more", which switches it between the short and the full list.
            if (visitorInfo!!.size > 2) {
                requireView().findViewById<TextView>(R.id.show_more_view).visibility = View.VISIBLE
            }
            infoAdapter = VisitorInfoAdapter(visitorInfo!!, visitorInfo!!.size > 2)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = infoAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.visitor_info_layout).visibility = View.GONE
        }
    }

    /**
     * Opens an email chooser with a mailto: address built from the displayed text. Exceptions from
     * starting the activity are printed and ignored.
     */
    private fun goToGmail(mail: String) {
        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts
                ("mailto", mail, null))
            startActivity(Intent.createChooser(emailIntent, "Send email..."))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Opens the dialer with the displayed number filled in. ACTION_DIAL does not place the call
     * itself. The number may be in the "+code-rest" form produced by getUserData.
     */
    private fun goToPhone(phone : String) {
        try {
            val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts
                ("tel", phone, null))
            startActivity(phoneIntent)
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the assigned agent's name and round picture. An agentId below 1 hides the agent row.
     * Otherwise it scans the application's agent list for a matching userId and stops at the first
     * match. With no match, the row keeps its layout state. A null agents response throws at
     * size!!, and this is not caught because the call comes from onViewCreated.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setAgentData() {
        if(conversation?.agentId!=null && conversation?.agentId!!<1){
            requireView().rlAgentName.visibility = View.GONE

        }
        else{
            for (i in 0 until HippoApplication.getInstance().agentsResponse?.data?.agents?.size!!) {
                if (conversation?.agentId == HippoApplication.getInstance().agentsResponse!!.data.agents[i].userId){
                    requireView().tvChannelInfo.visibility = View.VISIBLE
                    requireView().tvAgentName.text = HippoApplication.getInstance().agentsResponse!!.data.agents[i].fullName
                    LoadImageFile.getInstance().loadImage(activity,
                            HippoApplication.getInstance().agentsResponse!!.data.agents[i].userImage,
                            R.drawable.agent_ic_profile_placeholder,
                            requireView().ivAgentImage,
                            LoadImageFile.CIRCLE)
                    // An agent with an empty name hides the row, even after the picture has been
                    // loaded.
                    if(HippoApplication.getInstance().agentsResponse!!.data.agents[i].fullName.isEmpty()){
                        requireView().rlAgentName.visibility = View.GONE
                    }
                    break
                }
            }
        }
    }

    // reloads the user details when the visitor has been migrated to another user id
    private inner class MigrateData : BroadcastReceiver() {
        /**
         * Acts only when notification_type is 7, which is also the default when the extra is
         * missing. When msgData's user_id equals the conversation's user, the conversation
         * switches to migrated_to and the details are fetched again. A missing msgData makes the
         * JSONObject constructor throw, and the catch swallows it. A missing migrated_to gives
         * optInt's 0.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            val notificationType = intent!!.getIntExtra("notification_type", 7)
            Log.e(TAG, "MigrateData: $notificationType")
            if (notificationType == 7) {
                try {
                    val msgData = JSONObject(intent.getStringExtra("msgData"))
                        if (msgData.optInt("user_id") == conversation?.userId!!) {
                            conversation?.userId = msgData.optInt("migrated_to")
                            getUserData()
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fetches every business tag and opens the picker with them. A tag whose id equals, ignoring
     * case, a tag_id in tagData gets status 1. Assigned tags come first, then the rest, each group
     * in response order. The assigned ones are also passed as the selection, as the same objects.
     * Example: response [X, Y, Z] with Y in tagData gives sorted [Y(1), X(0), Z(0)] and selection
     * [Y]. With no local tags, every tag has status 0 and the selection is empty.
     */
    private fun getTags(){
        if (isNetworkAvailable) {
            val params: CommonParams = CommonParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData.accessToken)
                .build()
            val gson = Gson()
            val paramsInString = gson.toJson(params.map)
            Logger.apiRequest("/api/tags/getTags",paramsInString)
            RestClient.getApiInterface().getTags(params.getMap()).enqueue(object : ResponseResolver<GetTagsResponse>(activity, true, true) {
                @RequiresApi(Build.VERSION_CODES.P)
                override fun success(getTagsResponse: GetTagsResponse) {
                    Logger.apiResponse("/api/tags/getTags","")
                    val tags = ArrayList<Tag>()
                    val sortedTags = ArrayList<Tag>()
                    val selectedTags = ArrayList<Tag>()
                    for ( i in 0 until getTagsResponse.data.tags.size) {
                        val tagsResponse = Tag()
                        tagsResponse.tagName = getTagsResponse.data.tags[i].tagName
                        tagsResponse.tagId = getTagsResponse.data.tags[i].tagId
                        tagsResponse.status = 0
                        tagsResponse.colorCode = getTagsResponse.data.tags[i].colorCode
                        tags.add(tagsResponse)
                    }
                    if (tagData.size > 0){

                        for (i in 0 until tags.size){
                            for (j in 0  until tagData.size){
                                if (tagData[j].tag_id.equals(tags[i].tagId.toString(),true))
                                    tags[i].status = 1
                            }

                        }
                        for ( i in 0 until tags.size) {
                            if (tags[i].status!=null && tags[i].status == 1) {
                                val tagsResponse = Tag()
                                tagsResponse.tagName = tags[i].tagName
                                tagsResponse.tagId = tags[i].tagId
                                tagsResponse.status = tags[i].status
                                tagsResponse.colorCode = tags[i].colorCode
                                sortedTags.add(tagsResponse)
                                selectedTags.add(tagsResponse)
                            }
                        }
                        for ( i in 0 until tags.size) {
                            if (tags[i].status!=null && tags[i].status == 0) {
                                val tagsResponse = Tag()
                                tagsResponse.tagName = tags[i].tagName
                                tagsResponse.tagId = tags[i].tagId
                                tagsResponse.status = tags[i].status
                                tagsResponse.colorCode = tags[i].colorCode
                                sortedTags.add(tagsResponse)
                            }
                        }

                    }else{
                        for ( i in 0 until getTagsResponse.data.tags.size) {
                            val tags = Tag()
                            tags.tagName = getTagsResponse.data.tags[i].tagName
                            tags.tagId = getTagsResponse.data.tags[i].tagId
                            tags.status = 0
                            tags.colorCode = getTagsResponse.data.tags[i].colorCode
                            sortedTags.add(tags)
                        }

                    }
                    // A picker still showing from an earlier call is closed, so only one is open
                    // at a time. This matters when createTag calls getTags again.
                    if (dialogTag != null) {
                        if (dialogTag!!.isShowing) {
                            dialogTag!!.dismiss()
                        }
                    }
                    dialogShowTags(sortedTags,selectedTags);
                }
                override fun failure(error: APIError) {
                    Logger.apiFailed("/api/tags/getTags",error.message)
                    Log.e("error", "error")
                }
            })
        } else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Assigns or removes a single tag. tagData is changed and the chips are redrawn before the
     * request is sent. The local change follows tags.status: non-zero appends, and 0 removes the
     * first entry with the same id. The request sends the status argument instead. createTag
     * passes the server's status on the tag and 1 as the argument. Success and failure are only
     * logged, so the local change stays either way.
     */
    private fun assignTags(tags :Tag,status : Int) {

        if (isNetworkAvailable) {

            try {
                if (tags.status != 0) {

                    val tagData = TagData()
                    tagData.color_code = tags.colorCode
                    tagData.is_enabled = tags.status.toString()
                    tagData.tag_id = tags.tagId.toString()
                    tagData.tag_name = tags.tagName
                    this.tagData.add(tagData)
                } else {

                    try {
                        for (i in 0 until this.tagData.size) {
                            if (this.tagData[i].tag_id.equals(tags.tagId!!.toString(), true)) {
                                this.tagData.removeAt(i);
                                break;
                            }

                        }
                    }catch (_:Exception){}
                }
                // Both lists are cleared because setTags only appends to them.
                tagList.clear()
                colorsTag.clear()
                setTags()
            }catch (_:Exception){}


            val params: CommonParams = CommonParams.Builder()
                    .add("access_token", HippoApplication.getInstance().userData.accessToken)
                    .add("channel_id", conversation?.channelId.toString())
                    .add("tag_id",tags.tagId)
                    .add("status", status.toString())
                    .build()
            val gson = Gson()
            val paramsInString = gson.toJson(params.map)
            Logger.apiRequest("/api/tags/assignTagsToChannel",paramsInString)
            RestClient.getApiInterface().assignTags(params.getMap()).enqueue(object : ResponseResolver<AssignTagResponse>(activity, false, true) {
                override fun success(assignTagResponse: AssignTagResponse) {
                    Logger.apiResponse("/api/tags/assignTagsToChannel","")

                }
                override fun failure(error: APIError) {
                    Logger.apiFailed("/api/tags/assignTagsToChannel",error.message)
                    Log.e("error", "error")
                }
            })
        } else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Creates a tag with a name and color. On success, when Use was pressed, the returned tag is
     * assigned through assignTags with status 1. Then the picker and the add dialog are closed and
     * getTags reopens the picker with the fresh list. assignTags has already updated tagData by
     * then, so the reopened picker shows the new tag as selected.
     */
    private fun createTag(tagName : String, colorCode : String) {

        if (isNetworkAvailable) {


            val params: CommonParams = CommonParams.Builder()
                    .add("access_token", HippoApplication.getInstance().userData.accessToken)
                    .add("tag_name", tagName)
                    .add("color_code", colorCode)
                    .build()
            val gson = Gson()
            val paramsInString = gson.toJson(params.map)
            Logger.apiRequest("/api/tags/createTags",paramsInString)
            RestClient.getApiInterface().createTag(params.getMap()).enqueue(object : ResponseResolver<CreateTagResponse>(activity, true, true) {
                override fun success(createTagResponse: CreateTagResponse) {

                    Logger.apiResponse("/api/tags/createTags","")
                    if (isUseTag) {
                        val tags = Tag()
                        val tag = createTagResponse.data.tag
                        tags.status = tag.status
                        tags.tagName = tag.tagName
                        tags.tagId = tag.tagId
                        tags.colorCode = tag.colorCode
                        assignTags(tags, 1)
                    }
                    dialogTag?.dismiss()
                    getTags()
                    dialogAddTags?.dismiss()
                    }



                override fun failure(error: APIError) {
                    Logger.apiFailed("/api/tags/createTags",error.message)
                    Log.e("error", "error")
                }
            })
        } else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

   private inner class GetAgentData : BroadcastReceiver() {
        /**
         * Any broadcast with the refresh action makes ConversationApiHelper reload the agents.
         * This fragment's own views are not updated here. Exceptions are printed.
         */
        override fun onReceive(context: Context, intent: Intent) {
            try {
                ConversationApiHelper().apiGetAgents()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    /**
     * Checks the active network through ConnectivityManager and needs activity to be set. Every
     * request method here checks it first and shows a toast instead of sending when it is false.
     */
    val isNetworkAvailable: Boolean
        get() {
            val cm = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }
    /**
     * Click callback given to ShowAgentsAdapter. This fragment uses only the agent and ignores the
     * position.
     */
    interface Callback {
        fun onClick(position: Int, agent: GetAgentsResponse.Agents)
    }

}
