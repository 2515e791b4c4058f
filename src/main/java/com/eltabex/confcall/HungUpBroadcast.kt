package com.eltabex.confcall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.hippocall.HippoCallConfig
import com.eltabex.hippocall.WebRTCCallConstants

/**
 * Decline ("rejectCall") and hang up ("hungupCall") of the conference call: the matching
 * REJECT_CONFERENCE / HUNGUP_CONFERENCE goes out on the call's channel and the call service stops.
 * Missing extras are taken from the call service's state. Once the service has stopped there is
 * no call left to end, so a late or repeated request (e.g. this user's own hang-up relayed back)
 * publishes nothing. An ended call is also told to the open call screen
 * ("video_conference_hungup_intent"), which closes.
 */
class HungUpBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val state = OngoingCallService.NotificationServiceState
        if (state.isConferenceServiceRunning) {
            // Any action other than "hungupCall", including none, is sent as a decline.
            val callType = if (intent.getStringExtra("action") == "hungupCall") FuguAppConstant.JitsiCallType.HUNGUP_CONFERENCE else FuguAppConstant.JitsiCallType.REJECT_CONFERENCE
            // Extras the intent lacks fall back to the running call's state.
            val channelId = intent.getLongExtra("channel_id", state.channelId)
            val inviteLink = intent.getStringExtra(WebRTCCallConstants.INVITE_LINK) ?: state.inviteLink
            HippoCallConfig.sendMessage(channelId, HippoCallConfig.callMessage(callType.toString(), channelId,
                    inviteLink, intent.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID) ?: state.muid))
            // The open call screen compares this invite link with its own and closes only on a
            // match.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("video_conference_hungup_intent").putExtra(WebRTCCallConstants.INVITE_LINK, inviteLink))
        }
        // This runs whether or not a call was running; stopping an already stopped service does
        // nothing.
        context.stopService(Intent(context, OngoingCallService::class.java))
    }
}
