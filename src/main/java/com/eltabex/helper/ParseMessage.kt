/*
 * Routes raw realtime messages. JSON whose message_type equals VIDEO_CALL goes to call handling,
 * keyed by its video_call_type; any other message, or text that fails to parse or handle, is
 * posted on the event bus as a received message. The conference handlers compare the sender's
 * user_id with the local user and read shared state in OngoingCallService.NotificationServiceState
 * (conference-connected flag, muid, inviteLink). From that they either publish a reply on the
 * channel, raise an incoming-call notification, stop the call service or send hang-up broadcasts.
 * offerConference stores muid and inviteLink, which later reject and hangup events are matched
 * against.
 */
package com.eltabex.helper

import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.eltabex.HippoApplication
import com.eltabex.confcall.HungUpBroadcast
import com.eltabex.confcall.OngoingCallService
import com.eltabex.confcall.PushReceiver
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.eventbus.BusProvider
import com.eltabex.hippocall.AppContants
import com.eltabex.hippocall.CommonData
import com.eltabex.hippocall.HippoCallConfig
import com.eltabex.hippocall.VideoCallModel
import com.eltabex.hippocall.WebRTCCallConstants
import com.eltabex.utils.Log

import java.util.ArrayList

import org.json.JSONObject

object ParseMessage {

    /**
     * A null or empty msg is dropped without posting anything. A missing message_type reads as
     * optInt's default 0, so such messages take the bus branch unless VIDEO_CALL is 0.
     */
    fun receivedMessage(msg: String?, channel: String?) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            val data = JSONObject(msg)
            when (data.optInt("message_type")) {
                WebRTCCallConstants.VIDEO_CALL -> callingFlow(data, msg, channel)
                else -> BusProvider.getInstance().post(FayeMessage(BusEvents.RECEIVED_MESSAGE.toString(), channel, msg))
            }
        } catch (e: Exception) {
            // This catch also covers exceptions thrown inside callingFlow and its handlers, such
            // as a missing required key. Such a call event can therefore reach the bus as an
            // ordinary message after some of its broadcasts were already sent.
            BusProvider.getInstance().post(FayeMessage(BusEvents.RECEIVED_MESSAGE.toString(), channel, msg))
        }
    }

    private fun callingFlow(data: JSONObject, msg: String?, channel: String?) {
        // getString throws when video_call_type is absent, which sends the message to the catch in
        // receivedMessage.
        val callType = data.getString(WebRTCCallConstants.VIDEO_CALL_TYPE)
        if (callType == FuguAppConstant.JitsiCallType.START_CONFERENCE.toString()) {
            startConference(data)
        } else if (callType == FuguAppConstant.JitsiCallType.OFFER_CONFERENCE.toString()) {
            offerConference(data)
        } else if (callType == FuguAppConstant.JitsiCallType.REJECT_CONFERENCE.toString()) {
            rejectConference(data)
        } else if (callType == FuguAppConstant.JitsiCallType.HUNGUP_CONFERENCE.toString()) {
            hungupConference(data)
        } else if (callType == FuguAppConstant.JitsiCallType.ANSWER_CONFERENCE.toString()) {
            // This branch runs the same user and device test as checkAnswerFrom. It also forwards
            // every answer that fails the test to the bus.
            val myUserID = HippoApplication.getInstance().userData.userId
            val myDeviceId = CommonData.getUniqueIMEIId(HippoApplication.getInstance().applicationContext)
            // getJSONObject throws when device_payload is missing, so such an answer ends in the
            // catch of receivedMessage.
            val remoteDeviceId = data.getJSONObject("device_payload").optString("device_id")
            val eventMasterUserID = data.optInt("user_id", -1)
            // user_id defaults to -1 when absent. The hang-up path runs only when the answer came
            // from this same user on a device whose id differs from this one. Answers from other
            // users, or from this device, are forwarded as MESSAGE_RECEIVED.
            if (myUserID != null && myUserID == eventMasterUserID && myDeviceId != remoteDeviceId) {
                // answered by this user on another device
                val hangupIntent = Intent("video_conference_hungup_intent")
                hangupIntent.putExtra("invite_link", data.getString("invite_link"))
                LocalBroadcastManager.getInstance(HippoApplication.getInstance().applicationContext).sendBroadcast(hangupIntent)
                // The realtime connection is closed here only when the app is not running.
                if (!ConnectionUtils.isAppRunning(HippoApplication.getInstance().applicationContext)) {
                    ConnectionManager.onClose()
                }
            } else if (!TextUtils.isEmpty(msg)) {
                BusProvider.getInstance().post(FayeMessage(FuguAppConstant.FayeBusEvent.MESSAGE_RECEIVED.toString(), channel, msg))
            }
        } else if (callType == WebRTCCallConstants.VideoCallType.START_CALL.toString() || callType == WebRTCCallConstants.VideoCallType.VIDEO_OFFER.toString()) {
            // Legacy start-call and offer types are handed over whole, with their raw text and
            // channel.
            HippoCallConfig.getInstance().oldSDKCall(msg, channel)
        } else {
            if (!TextUtils.isEmpty(msg)) {
                BusProvider.getInstance().post(FayeMessage(FuguAppConstant.FayeBusEvent.MESSAGE_RECEIVED.toString(), channel, msg))
            }
            Log.e("msg", "~~&~^*&^~*&^~*&^~*^~*~^*~^*~&^~*^~*&^~*&~^*~&^&*~")
        }
    }

    /**
     * Outcomes: if the sender is someone else (or there is no local id) and no conference is
     * connected, a ready-to-connect reply is sent. If a conference is connected, a busy reply is
     * sent whoever the sender is. If the sender is the local user and nothing is connected,
     * nothing happens.
     */
    private fun startConference(jsonObject: JSONObject) {
        val myUserID = HippoApplication.getInstance().userData.userId
        val eventMasterUserID = jsonObject.optInt("user_id", -1)

        if (myUserID == null || myUserID != eventMasterUserID) {
            if (!OngoingCallService.NotificationServiceState.isConferenceConnected()) {
                emitReadyToConnect(jsonObject, myUserID)
                return
            }
        }
        if (OngoingCallService.NotificationServiceState.isConferenceConnected()) {
            emitUserBusy(jsonObject, myUserID)
        }
    }

    private fun offerConference(jsonObject: JSONObject) {
        val myUserID = HippoApplication.getInstance().userData.userId
        val eventMasterUserID = jsonObject.optInt("user_id", -1)
        // This uses the same sender filter as startConference. Offers from the local user, or
        // offers arriving while a conference is connected, are ignored.
        if (myUserID == null || myUserID != eventMasterUserID) {
            if (!OngoingCallService.NotificationServiceState.isConferenceConnected()) {
                val credentials = AppContants().turnCredentials
                val myName = HippoApplication.getInstance().userData.fullName
                val myImage = HippoApplication.getInstance().userData.userImage
                val userId = HippoApplication.getInstance().userData.userId
                val callerFullName = jsonObject.optString("full_name")
                val channelId = jsonObject.optLong("channel_id")
                val messageUniqueId = jsonObject.optString("muid")
                val callType = jsonObject.optString("call_type", "")
                val acitivityLaunchState = WebRTCCallConstants.AcitivityLaunchState.OTHER.toString()
                val thumbnailUrl = jsonObject.optString("user_thumbnail_image")
                val fullName = jsonObject.optString("full_name")
                val opponentId = userId!!
                val apiKey = credentials.turnApiKey
                val username = credentials.username
                val credential = credentials.credentials
                // STUN and ICE lists are passed empty. Only the stored TURN key, username and
                // credential fill the connection fields.
                val stunServers = ArrayList<String>()
                val iceEndpoints = ArrayList<String>()

                // The model is built before the duplicate check below, so a repeated offer still
                // evaluates the non-null assertions above.
                val videoCallModel = VideoCallModel(
                        channelId,
                        thumbnailUrl,
                        fullName,
                        opponentId,
                        -1L,
                        callerFullName,
                        apiKey!!,
                        username!!,
                        credential!!,
                        stunServers,
                        iceEndpoints,
                        acitivityLaunchState,
                        messageUniqueId,
                        callType.toUpperCase(),
                        "",
                        "", myName, myImage)
                // An offer whose muid equals the stored one is ignored, so one call raises one
                // notification. getString throws when muid is missing.
                if (OngoingCallService.NotificationServiceState.muid == jsonObject.getString(WebRTCCallConstants.MESSAGE_UNIQUE_ID)) {
                    return
                }
                val muid = jsonObject.getString(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
                // muid and inviteLink are stored before the notification is shown.
                // rejectConference and hungupConference compare incoming invite_link values
                // against this inviteLink.
                OngoingCallService.NotificationServiceState.muid = muid
                val inviteLink = jsonObject.getString("invite_link")
                OngoingCallService.NotificationServiceState.inviteLink = inviteLink
                PushReceiver().getInstance().incomingCallNotification(HippoApplication.getInstance().applicationContext, jsonObject, videoCallModel)
            }
        }
    }

    /**
     * When OngoingCallService is running, stopping it is the whole response. Otherwise, only a
     * reject whose invite_link matches the stored link posts CALL_HUNGUP, with an empty channel
     * and message.
     */
    private fun rejectConference(jsonObject: JSONObject) {
        if (ConnectionUtils.isMyServiceRunning(HippoApplication.getInstance().applicationContext, OngoingCallService::class.java)) {
            val stopServiceIntent = Intent(HippoApplication.getInstance().applicationContext, OngoingCallService::class.java)
            HippoApplication.getInstance().applicationContext.stopService(stopServiceIntent)
        } else {
            if (OngoingCallService.NotificationServiceState.inviteLink == jsonObject.optString("invite_link")) {
                BusProvider.getInstance().post(FayeMessage(WebRTCCallConstants.BusFragmentType.CALL_HUNGUP.toString(), "", ""))
                if (!ConnectionUtils.isAppRunning(HippoApplication.getInstance().applicationContext)) {
                    ConnectionManager.onClose()
                }
            }
        }
    }

    /**
     * A matching invite_link sends three broadcasts: an explicit one to HungUpBroadcast with
     * action rejectCall and the muid, a local CALL_HANGUP, and video_conference_hungup_intent. A
     * non-matching link sends only the last one, and closes the connection when the app is not
     * running.
     */
    private fun hungupConference(jsonObject: JSONObject) {

        if (OngoingCallService.NotificationServiceState.inviteLink == jsonObject.optString("invite_link")) {
            val stopBroadcastIntent = Intent(HippoApplication.getInstance().applicationContext, HungUpBroadcast::class.java)
            stopBroadcastIntent.putExtra("action", "rejectCall")
            // getString on muid runs before any broadcast in this branch, so a hangup without muid
            // sends none of the three.
            stopBroadcastIntent.putExtra("muid", jsonObject.getString("muid"))
            HippoApplication.getInstance().applicationContext.sendBroadcast(stopBroadcastIntent)
            val callHungupIntent = Intent("CALL_HANGUP")
            LocalBroadcastManager.getInstance(HippoApplication.getInstance().applicationContext).sendBroadcast(callHungupIntent)
            val hangupIntent = Intent("video_conference_hungup_intent")
            hangupIntent.putExtra("invite_link", jsonObject.getString("invite_link"))
            LocalBroadcastManager.getInstance(HippoApplication.getInstance().applicationContext).sendBroadcast(hangupIntent)
        } else {
            val hangupIntent = Intent("video_conference_hungup_intent")
            hangupIntent.putExtra("invite_link", jsonObject.getString("invite_link"))
            LocalBroadcastManager.getInstance(HippoApplication.getInstance().applicationContext).sendBroadcast(hangupIntent)
            if (!ConnectionUtils.isAppRunning(HippoApplication.getInstance().applicationContext)) {
                ConnectionManager.onClose()
            }
        }

    }

    /**
     * Uses the same test as the answer branch in callingFlow: same user, different device. It only
     * sends the local hang-up intent and never forwards to the bus.
     */
    private fun checkAnswerFrom(jsonObject: JSONObject) {
        val myUserID = HippoApplication.getInstance().userData.userId
        val myDeviceId = CommonData.getUniqueIMEIId(HippoApplication.getInstance().applicationContext)
        val remoteDeviceId = jsonObject.getJSONObject("device_payload").optString("device_id")
        val eventMasterUserID = jsonObject.optInt("user_id", -1)
        if (myUserID != null && myUserID == eventMasterUserID) {
            if (myDeviceId != remoteDeviceId) {
                val hangupIntent = Intent("video_conference_hungup_intent")
                hangupIntent.putExtra("invite_link", jsonObject.getString("invite_link"))
                LocalBroadcastManager.getInstance(HippoApplication.getInstance().applicationContext).sendBroadcast(hangupIntent)
                if (!ConnectionUtils.isAppRunning(HippoApplication.getInstance().applicationContext)) {
                    ConnectionManager.onClose()
                }
            }
        }
    }

    /**
     * Builds a silent READY_TO_CONNECT_CONFERENCE reply that echoes the event's channel, link,
     * muid and caller name, and publishes it on the event's channel.
     */
    private fun emitReadyToConnect(jsonObject: JSONObject, myUserID: Int?) {
        try {
            val data = JSONObject()
            data.put("is_silent", true)
            data.put("video_call_type", FuguAppConstant.JitsiCallType.READY_TO_CONNECT_CONFERENCE)
            data.put("user_id", myUserID)
            // getString throws when channel_id is absent, so no reply is published. The outer
            // catch only prints the failure.
            data.put("channel_id", jsonObject.getString("channel_id"))
            data.put("message_type", WebRTCCallConstants.VIDEO_CALL)
            data.put(WebRTCCallConstants.CALL_TYPE, "VIDEO")
            try {
                // Device details come from com.eltabex.database.CommonData, not the hippocall
                // CommonData used in emitUserBusy. A failure here is swallowed, and the reply is
                // sent without a device payload.
                data.put(WebRTCCallConstants.DEVICE_PAYLOAD, com.eltabex.database.CommonData.deviceDetails(HippoApplication.getInstance().applicationContext))
            } catch (e: Exception) {

            }
            // invite_link and muid use getString, so a start event lacking either sends no reply;
            // the outer catch prints the failure.
            data.put("invite_link", jsonObject.getString("invite_link"))
            data.put("muid", jsonObject.getString("muid"))
            data.put(WebRTCCallConstants.FULL_NAME, jsonObject.optString("full_name", ""))
            data.put("message", "")
            data.put("is_typing", 0)

            // The channel path is a slash plus the numeric channel_id; for example, channel_id 42
            // gives "/42". A non-numeric or absent id makes optLong return 0, which gives "/0".
            val channel = "/" + jsonObject.optLong("channel_id")
            ConnectionManager.publish(channel, data)
            Log.e("Video_CONF-->", data.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a non-silent USER_BUSY_CONFERENCE reply with user_type 1. optString turns missing
     * channel, link and muid into empty strings, so the reply is still published. Any failure,
     * including one in the device payload, aborts the whole reply.
     */
    private fun emitUserBusy(jsonObject: JSONObject, myUserID: Int?) {
        try {
            val data = JSONObject()
            data.put("is_silent", false)
            data.put("video_call_type", FuguAppConstant.JitsiCallType.USER_BUSY_CONFERENCE)
            data.put("user_id", myUserID)
            data.put("channel_id", jsonObject.optString("channel_id"))
            data.put("message_type", WebRTCCallConstants.VIDEO_CALL)
            data.put(WebRTCCallConstants.CALL_TYPE, "VIDEO")
            data.put(WebRTCCallConstants.DEVICE_PAYLOAD, CommonData.deviceDetails(HippoApplication.getInstance().applicationContext))
            data.put("invite_link", jsonObject.optString("invite_link"))
            data.put("muid", jsonObject.optString("muid"))
            data.put(WebRTCCallConstants.FULL_NAME, jsonObject.optString("full_name", ""))
            data.put("message", "")
            data.put("is_typing", 0)
            data.put("user_type", 1)

            val channel = "/" + jsonObject.optLong("channel_id")
            ConnectionManager.publish(channel, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
