/*
 * Finishes binding on the UI thread. It marks the activity bound and takes the service instance
 * from the binder. It then sets up the call screen one of two ways, depending on whether the
 * intent carried "videoCallModel". The cast throws if the binder is not a
 * VideoCallService.LocalBinder.
 */
package com.eltabex.hippocall

import android.os.IBinder
import android.view.View
import com.eltabex.utils.Log

class ServiceConnectedRunnable(private val connection: CallServiceConnection, private val service: IBinder?) : Runnable {
    override fun run() {
        connection.activity.run {
            mBounded = true
            videoCallService = (service as VideoCallService.LocalBinder).getServerInstance()
            // Without "videoCallModel" in the intent, the connection, signal, model and remote
            // video stream are read back from the running service instead of being built fresh.
            if (!intent.hasExtra("videoCallModel")) {
                videoCallService?.setActivityContext(this)
                setUpWebRTCViewsKilled()
                remoteSurfaceview?.setMirror(false)
                remoteSurfaceview?.setZOrderMediaOverlay(true)
                remoteSurfaceview?.init(rootEglBase?.getEglBaseContext(), null)
                connection = videoCallService?.getConnectionModel()
                signal = videoCallService?.getSignal()
                videoCallModel = videoCallService?.getVideoModel()
                if (videoCallModel?.callType.equals("VIDEO", true)) {
                    remoteVideoStream = videoCallService?.remoteVideoStream
                    // Only the first remote video track is rendered, and get(0) throws if the
                    // stream has no video tracks.
                    remoteVideoTrack = remoteVideoStream?.videoTracks?.get(0)
                    remoteSurfaceview?.setVisibility(View.VISIBLE)
                    remoteVideoTrack?.addSink(remoteSurfaceview)
                }
                Log.e("TAG", "TEST 1 " + intent.hasExtra("video_offer"))
            } else {
                videoCallService?.setActivityContext(this)
                // hasAlreadyInitializedViews stops a repeated connect from setting up the views
                // and fetching data a second time.
                if (!hasAlreadyInitializedViews) {
                    setUpWebRTCViews()
                    fetchCommonData()
                    Log.e("TAG", "TEST 2 " + intent.hasExtra("video_offer"))
                }
            }
        }
    }
}
