/*
 * Tears down a call. It stops audio and, for video calls, detaches the local preview. It then
 * closes the peer connection and stops and disposes the capturer. Only on the first hang-up does
 * it schedule the disconnect tone for 300 ms later.
 */
package com.eltabex.hippocall

import android.media.MediaPlayer
import android.os.Handler

class HangupVideoCallRunnable(val activity: FuguCallActivity) : Runnable {
    override fun run() {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer?.stop()
        } else {
            activity.mediaPlayer = MediaPlayer()
            activity.mediaPlayer?.stop()
        }
        if (activity.videoCallModel?.callType.equals("VIDEO", true)) {
            activity.localVideoTrack?.removeSink(activity.localSurfaceView)
        }
        activity.videoCallService?.closePeerConnection()
        try {
            activity.videoCapturer?.stopCapture()
            activity.videoCapturer?.dispose()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // isAlreadyHungUp makes repeated hang-ups play the disconnect tone only once.
        if (!activity.isAlreadyHungUp) {
            activity.isAlreadyHungUp = true
            Handler().postDelayed(HangupVideoCallAudioRunnable(this, null), 300)
        }
    }
}
