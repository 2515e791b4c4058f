/*
 * Two intent actions drive the screen. ACTION_ANSWER answers at once, and any other action shows
 * the incoming-call buttons. onNewIntent runs the same choice again for a later notification tap.
 * Answering publishes the answer message through HippoCallConfig, marks the conference connected
 * and hands this intent's extras to OngoingCallService. Decline and hang-up hand the same extras
 * to HungUpBroadcast and close the screen. The callEnded receiver is registered in onCreate and
 * removed in onDestroy, and it closes the screen when the call is ended elsewhere.
 */
package com.eltabex.hippocall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltabex.R
import com.eltabex.confcall.HungUpBroadcast
import com.eltabex.confcall.OngoingCallService
import com.eltabex.confcall.PushReceiver
import com.eltabex.datastructure.FuguAppConstant

/**
 * The conference call screen the call notification opens: ACTION_MAIN shows the incoming call
 * with answer and decline, ACTION_ANSWER answers it. The conference media is a device: once
 * answered the screen only shows the ongoing call and its hang-up.
 */
class MainCallingActivity : AppCompatActivity() {

    /**
     * Kept as a field because onDestroy must unregister this same instance.
     */
    private val callEnded = PushReceiver.CallEndedReceiver { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_screen)
        // The caller name comes from the FULL_NAME extra first, then from the callerName of a
        // parcelled VideoCallModel. With neither extra the text is null, and the TextView shows
        // nothing.
        findViewById<TextView>(R.id.tvCallerName).text = intent.getStringExtra(WebRTCCallConstants.FULL_NAME)
                ?: intent.getParcelableExtra<VideoCallModel>("videoCallModel")?.callerName
        findViewById<View>(R.id.btnCallAnswer).setOnClickListener { answer() }
        // HungUpBroadcast reads "rejectCall" or "hungupCall" from the "action" extra, which is how
        // it tells a declined ringing call from an ended ongoing one.
        findViewById<View>(R.id.btnCallDecline).setOnClickListener { endCall("rejectCall") }
        findViewById<View>(R.id.btnCallHangup).setOnClickListener { endCall("hungupCall") }
        callEnded.register(this)
        showIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, showIntent and later answer or endCall calls would still read the
        // first intent's action and extras.
        setIntent(intent)
        showIntent()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEnded)
        super.onDestroy()
    }

    private fun showIntent() {
        // Only ACTION_ANSWER skips the buttons. ACTION_MAIN, or a null action, shows the incoming
        // state with the call type put into the status text.
        if (intent.action == Intent.ACTION_ANSWER) {
            answer()
        } else {
            showButtons(true)
            findViewById<TextView>(R.id.tvCallStatus).text = getString(R.string.call_incoming, intent.getStringExtra(WebRTCCallConstants.CALL_TYPE))
        }
    }

    /**
     * Publishes ANSWER_CONFERENCE; started without the incoming_video_conference extra, the call
     * service swaps its ringing notification for the ongoing-call one.
     */
    private fun answer() {
        // With no channel_id extra the id falls back to -1, so the message is published on "/-1"
        // and carries channel_id -1.
        val channelId = intent.getLongExtra("channel_id", -1)
        HippoCallConfig.sendMessage(channelId, HippoCallConfig.callMessage(FuguAppConstant.JitsiCallType.ANSWER_CONFERENCE.toString(),
                channelId, intent.getStringExtra(WebRTCCallConstants.INVITE_LINK), intent.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID),
                intent.getStringExtra(WebRTCCallConstants.CALL_TYPE)))
        // The flag is set before the service is started, so it already holds when the service
        // handles the start.
        OngoingCallService.NotificationServiceState.isConferenceConnected = true
        // putExtras copies every extra of this screen's intent, so the service gets the same
        // channel, invite link, muid and call type that were published.
        startService(Intent(this, OngoingCallService::class.java).putExtras(intent))
        showButtons(false)
        findViewById<TextView>(R.id.tvCallStatus).setText(R.string.call_ongoing)
    }

    private fun endCall(action: String) {
        // The broadcast carries the same extras as the screen plus the chosen action. The screen
        // then closes without waiting for a reply.
        sendBroadcast(Intent(this, HungUpBroadcast::class.java).putExtras(intent).putExtra("action", action))
        finish()
    }

    /**
     * Exactly one set is visible: true shows answer and decline and hides hang-up, and false does
     * the reverse.
     */
    private fun showButtons(incoming: Boolean) {
        val incomingVisibility = if (incoming) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnCallAnswer).visibility = incomingVisibility
        findViewById<View>(R.id.btnCallDecline).visibility = incomingVisibility
        findViewById<View>(R.id.btnCallHangup).visibility = if (incoming) View.GONE else View.VISIBLE
    }
}
