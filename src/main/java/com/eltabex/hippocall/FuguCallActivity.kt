package com.eltabex.hippocall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.eventbus.BusProvider
import com.eltabex.helper.BusEvents
import com.eltabex.helper.ConnectionManager
import com.eltabex.helper.FayeMessage
import com.squareup.otto.Subscribe
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoTrack

/**
 * The one-to-one call screen. Its call lives in the bound VideoCallService; the signalling goes
 * over the app's Faye connection. The WebRTC media (peer connection, camera, renderers) belongs
 * to a device: those fields stay null where none exists.
 */
class FuguCallActivity : AppCompatActivity() {

    /**
     * This is set when the service binds; onDestroy unbinds only when it is true, because
     * unbinding an unbound connection throws.
     */
    var mBounded = false
    var videoCallService: VideoCallService? = null
    var videoCallModel: VideoCallModel? = null
    /** The signalling message that started the call (the "video_offer" extra). */
    var signal: JSONObject? = null
    var mediaPlayer: MediaPlayer? = null
    var tvCallTimer: TextView? = null
    var isAlreadyHungUp = false
    /**
     * Set once the views show a call; until then a CONNECTED_SERVER event sends no offer.
     */
    var hasAlreadyInitializedViews = false
    /**
     * The last headset broadcast is kept here with its context.
     */
    var wirelessContext: Context? = null
    var wirelessIntent: Intent? = null

    var connection: PeerConnection? = null
    var rootEglBase: EglBase? = null
    var localVideoTrack: VideoTrack? = null
    var localSurfaceView: SurfaceViewRenderer? = null
    var remoteSurfaceview: SurfaceViewRenderer? = null
    var remoteVideoStream: MediaStream? = null
    var remoteVideoTrack: VideoTrack? = null
    var videoCapturer: VideoCapturer? = null

    private val serviceConnection = CallServiceConnection(this)
    private val headsetReceiver = WiredHeadsetReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_screen)
        tvCallTimer = findViewById(R.id.tvCallStatus)
        videoCallModel = intent.getParcelableExtra("videoCallModel")
        // It is absent when this side starts the call and present when the screen answers an
        // offer.
        signal = intent.getStringExtra("video_offer")?.let { JSONObject(it) }
        findViewById<View>(R.id.btnCallHangup).setOnClickListener { stopServiceCloseActivity(true) }
        // ACTION_HEADSET_PLUG is sticky, so the receiver runs at once with the current headset
        // state.
        registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        // It stays registered for the screen's whole life and is unregistered in onDestroy.
        BusProvider.getInstance().register(this)
        val service = Intent(this, VideoCallService::class.java)
        // The service is started as well as bound, so the call outlives the unbind in onDestroy;
        // stopServiceCloseActivity stops it.
        startService(service)
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        unregisterReceiver(headsetReceiver)
        if (mBounded) {
            unbindService(serviceConnection)
            mBounded = false
        }
        // The ringing player is released, if one was created.
        mediaPlayer?.release()
        super.onDestroy()
    }

    fun setUpWebRTCViews() = showCall(videoCallModel)

    /** The screen was started without a call: it shows the one the service holds. */
    fun setUpWebRTCViewsKilled() = showCall(videoCallService?.getVideoModel())

    private fun showCall(model: VideoCallModel?) {
        hasAlreadyInitializedViews = true
        // With a null model the name is left empty.
        findViewById<TextView>(R.id.tvCallerName).text = model?.callerName
        tvCallTimer?.setText(R.string.call_connecting)
    }

    /** The offer needs the Faye connection: sent now if it is up, else once it connects. */
    fun fetchCommonData() {
        if (ConnectionManager.isConnected()) {
            VideoOfferRunnable(this).run()
        } else {
            // The offer is sent later, when onFayeMessage sees CONNECTED_SERVER.
            ConnectionManager.initFayeConnection()
        }
    }

    /** Sends the video offer of this call (with the local description where media exists). */
    fun onFayeConnected() {
        val model = videoCallModel ?: return
        // a screen opened by the other side's offer answers that offer; it sends none of its own
        if (JSONObject(intent.getStringExtra("video_offer") ?: "{}").optString(WebRTCCallConstants.VIDEO_CALL_TYPE)
                == WebRTCCallConstants.VideoCallType.VIDEO_OFFER.toString()) return
        val offer = HippoCallConfig.callMessage(WebRTCCallConstants.VideoCallType.VIDEO_OFFER.toString(),
                model.channelId, model.inviteLink, model.muid, model.callType)
        // Without a peer connection or local description, the offer goes out with no sdp.
        connection?.localDescription?.let { offer.put("sdp", it.description) }
        HippoCallConfig.sendMessage(model.channelId, offer)
    }

    /**
     * Ends the call here: media torn down, the service stopped, the screen closed. A hang-up by
     * this user also tells the other side.
     */
    fun stopServiceCloseActivity(isHungUpByUser: Boolean) {
        // Media is torn down before the hang-up message and the service stop.
        HangupVideoCallRunnable(this).run()
        val model = videoCallModel
        // A hang-up that came from the other side is not echoed back.
        if (isHungUpByUser && model != null) {
            HippoCallConfig.sendMessage(model.channelId, HippoCallConfig.callMessage(WebRTCCallConstants.VideoCallType.CALL_HUNGUP.toString(),
                    model.channelId, model.inviteLink, model.muid, model.callType))
        }
        stopService(Intent(this, VideoCallService::class.java))
        finish()
    }

    /**
     * Faye events for this screen: a connection sends the offer; the other side's busy, reject
     * and hang-up of this call end it. This user's own messages relayed back are skipped.
     */
    @Subscribe
    fun onFayeMessage(message: FayeMessage) {
        // Only MESSAGE_RECEIVED carries JSON in msg; other types are connection events and leave
        // data null.
        val data = if (message.type == FuguAppConstant.FayeBusEvent.MESSAGE_RECEIVED.toString()) JSONObject(message.msg) else null
        // A message for another channel, or sent by this user and relayed back, is dropped; with
        // no call model every message is dropped.
        if (data != null && (data.optLong("channel_id") != videoCallModel?.channelId
                        || data.optInt(WebRTCCallConstants.USER_ID) == HippoApplication.getInstance().userData.userId)) {
            return
        }
        // Call messages are dispatched by video_call_type, and connection events by their type
        // name.
        val step = when (data?.optString(WebRTCCallConstants.VIDEO_CALL_TYPE) ?: message.type) {
            // Before the views are set up, no offer is sent on connect.
            BusEvents.CONNECTED_SERVER.toString() -> if (hasAlreadyInitializedViews) VideoOfferRunnable(this) else return
            WebRTCCallConstants.VideoCallType.USER_BUSY.toString() -> UserBusyRunnable(this)
            WebRTCCallConstants.VideoCallType.CALL_REJECTED.toString() -> CallRejectedRunnable(this)
            // Both the call-type and bus-type hang-up names end the call without notifying the
            // other side.
            WebRTCCallConstants.VideoCallType.CALL_HUNGUP.toString(), WebRTCCallConstants.BusFragmentType.CALL_HUNGUP.toString() -> Runnable { stopServiceCloseActivity(false) }
            else -> return
        }
        // The bus already delivers on the main thread, so runOnUiThread runs the step at once.
        runOnUiThread(step)
    }

    /** With a headset plugged in the sound goes to it; unplugged, a video call uses the speaker. */
    inner class WiredHeadsetReceiver : BroadcastReceiver() {
        /**
         * A missing "state" extra counts as unplugged; a call whose type is not "VIDEO" keeps the
         * speaker off either way.
         */
        override fun onReceive(context: Context, intent: Intent) {
            wirelessContext = context
            wirelessIntent = intent
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn =
                    intent.getIntExtra("state", 0) == 0 && videoCallModel?.callType.equals("VIDEO", true)
        }
    }
}
