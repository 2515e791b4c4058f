package com.eltabex.confcall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltabex.hippocall.VideoCallModel
import com.eltabex.hippocall.WebRTCCallConstants
import org.json.JSONObject

/**
 * Raises the incoming conference call: OngoingCallService rings with its incoming-call
 * notification until the call is answered, declined or ended.
 */
class PushReceiver {

    /**
     * Every call returns the same companion instance.
     */
    fun getInstance(): PushReceiver = instance

    fun incomingCallNotification(context: Context, json: JSONObject, videoCallModel: VideoCallModel) {
        // Registration happens before the service starts, so an end notice for this call is heard
        // while it rings. Registering again replaces the old registration, so repeated pushes
        // never stack receivers.
        callEnded.register(context)
        // The push JSON must carry the invite link, or getString throws before the service starts.
        // From Android 8 on, the service must call startForeground soon after this start.
        ContextCompat.startForegroundService(context, Intent(context, OngoingCallService::class.java)
                .putExtra("incoming_video_conference", true)
                .putExtra("videoCallModel", videoCallModel)
                .putExtra(WebRTCCallConstants.INVITE_LINK, json.getString(WebRTCCallConstants.INVITE_LINK))
                .putExtra("channel_id", videoCallModel.channelId)
                .putExtra(WebRTCCallConstants.FULL_NAME, videoCallModel.callerName)
                .putExtra(WebRTCCallConstants.USER_THUMBNAIL_IMAGE, videoCallModel.userThumbnailImage)
                .putExtra(WebRTCCallConstants.CALL_TYPE, videoCallModel.callType)
                .putExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID, videoCallModel.muid))
    }

    /**
     * ParseMessage's notice ("video_conference_hungup_intent") that a call was answered on another
     * device of this user or hung up; onCallEnded runs when it is the current call.
     */
    class CallEndedReceiver(private val onCallEnded: (Context) -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // End notices for any other call are ignored, so a second call's ending cannot stop
            // this one.
            if (intent.getStringExtra(WebRTCCallConstants.INVITE_LINK) == OngoingCallService.NotificationServiceState.inviteLink) {
                onCallEnded(context)
            }
        }

        /** Registering again replaces the earlier registration. */
        fun register(context: Context) {
            val broadcasts = LocalBroadcastManager.getInstance(context)
            // Unregistering a receiver that was never registered does nothing, so one receiver
            // never holds two registrations.
            broadcasts.unregisterReceiver(this)
            broadcasts.registerReceiver(this, IntentFilter("video_conference_hungup_intent"))
        }
    }

    companion object {
        private val instance = PushReceiver()

        /** The ringing (or ongoing) call service stops when its call has ended elsewhere. */
        private val callEnded = CallEndedReceiver { it.stopService(Intent(it, OngoingCallService::class.java)) }
    }
}
