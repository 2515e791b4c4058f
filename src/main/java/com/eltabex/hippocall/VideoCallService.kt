package com.eltabex.hippocall

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/**
 * Keeps the one-to-one call while the call screen comes and goes: a screen started without a
 * call rebuilds itself from this service. The peer connection and the remote stream come from a
 * device's WebRTC media; where none exists they stay null.
 */
class VideoCallService : Service() {

    private val binder = LocalBinder()
    private var videoCallModel: VideoCallModel? = null
    private var signal: JSONObject? = null
    private var peerConnection: PeerConnection? = null
    var remoteVideoStream: MediaStream? = null

    /**
     * Hands out the service object itself, so binding works only within the app's own process.
     */
    inner class LocalBinder : Binder() {
        fun getServerInstance(): VideoCallService = this@VideoCallService
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** Takes over the call the screen was started with; a screen without one keeps this one. */
    fun setActivityContext(activity: FuguCallActivity) {
        // A screen whose model or signal is null keeps the service's current one.
        activity.videoCallModel?.let { videoCallModel = it }
        activity.signal?.let { signal = it }
    }

    fun getConnectionModel(): PeerConnection? = peerConnection

    fun getSignal(): JSONObject? = signal

    fun getVideoModel(): VideoCallModel? = videoCallModel

    /**
     * Nulling after close makes a second call a no-op, and the remote stream goes with the
     * connection.
     */
    fun closePeerConnection() {
        peerConnection?.close()
        peerConnection = null
        remoteVideoStream = null
    }

    override fun onDestroy() {
        // The connection is closed before the service is torn down.
        closePeerConnection()
        super.onDestroy()
    }
}
