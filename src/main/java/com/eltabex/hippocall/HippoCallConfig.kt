package com.eltabex.hippocall

import android.content.Intent
import com.eltabex.HippoApplication
import com.eltabex.helper.ConnectionManager
import org.json.JSONObject

/**
 * Call signalling over the app's Faye connection.
 */
object HippoCallConfig {

    /**
     * Returns the object itself, so getInstance() callers and direct HippoCallConfig calls share
     * the one instance.
     */
    fun getInstance(): HippoCallConfig = this

    /** Publishes a call message on the channel "/" + channelId. */
    fun sendMessage(channelId: Long, message: JSONObject) {
        // The channel is the id with a leading slash; for example, channelId 42 publishes on
        // "/42".
        ConnectionManager.publish("/$channelId", message)
    }

    /**
     * A call message from this user, with the fields ParseMessage puts in its own replies.
     */
    fun callMessage(videoCallType: String, channelId: Long, inviteLink: String?, muid: String?, callType: String? = "VIDEO"): JSONObject {
        val app = HippoApplication.getInstance()
        // org.json drops a key whose value is null, so a null inviteLink, muid or callType leaves
        // that field out of the message.
        return JSONObject()
                .put(WebRTCCallConstants.IS_SILENT, true)
                .put(WebRTCCallConstants.VIDEO_CALL_TYPE, videoCallType)
                .put(WebRTCCallConstants.USER_ID, app.userData.userId)
                .put("channel_id", channelId)
                .put(WebRTCCallConstants.MESSAGE_TYPE, WebRTCCallConstants.VIDEO_CALL)
                .put(WebRTCCallConstants.CALL_TYPE, callType)
                .put(WebRTCCallConstants.DEVICE_PAYLOAD, CommonData.deviceDetails(app.applicationContext))
                .put(WebRTCCallConstants.INVITE_LINK, inviteLink)
                .put(WebRTCCallConstants.MESSAGE_UNIQUE_ID, muid)
                .put(WebRTCCallConstants.FULL_NAME, app.userData.fullName)
                .put("message", "")
                .put("is_typing", 0)
    }

    /**
     * A START_CALL or VIDEO_OFFER of the one-to-one call (older SDKs) opens the call screen with
     * the caller as the opponent. This user's own signalling, relayed back on the channel, is
     * ignored.
     */
    fun oldSDKCall(msg: String?, channel: String?) {
        // A malformed msg throws JSONException out of this call.
        val data = JSONObject(msg)
        val app = HippoApplication.getInstance()
        // A message without user_id reads as -1 here.
        if (data.optInt(WebRTCCallConstants.USER_ID, -1) == app.userData.userId) {
            return
        }
        val turn = AppContants().turnCredentials
        // The caller's user_id becomes the opponent, and userId is -1 because it is unknown. For
        // example, call_type "video" becomes "VIDEO", and a missing call_type becomes "VIDEO".
        // Missing TURN values become "".
        val videoCallModel = VideoCallModel(data.optLong("channel_id"), data.optString(WebRTCCallConstants.USER_THUMBNAIL_IMAGE),
                data.optString(WebRTCCallConstants.FULL_NAME), data.optInt(WebRTCCallConstants.USER_ID), -1L,
                data.optString(WebRTCCallConstants.FULL_NAME), turn.turnApiKey.orEmpty(), turn.username.orEmpty(),
                turn.credentials.orEmpty(), ArrayList(), ArrayList(), WebRTCCallConstants.AcitivityLaunchState.OTHER.toString(),
                data.optString(WebRTCCallConstants.MESSAGE_UNIQUE_ID), data.optString(WebRTCCallConstants.CALL_TYPE, "VIDEO").toUpperCase(),
                data.optString(WebRTCCallConstants.INVITE_LINK), channel.orEmpty(), app.userData.fullName, app.userData.userImage)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from the application
        // context. The raw message goes along as video_offer.
        app.startActivity(Intent(app, FuguCallActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("videoCallModel", videoCallModel)
                .putExtra("video_offer", msg))
    }
}
