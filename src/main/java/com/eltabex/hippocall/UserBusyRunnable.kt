/*
 * Shows the user-busy text and plays a one-shot busy tone. After three seconds,
 * UserBusyStopRunnable closes the call.
 */
package com.eltabex.hippocall

import android.media.MediaPlayer
import android.os.Handler
import com.eltabex.R

class UserBusyRunnable(val activity: FuguCallActivity) : Runnable {
    override fun run() {
        activity.tvCallTimer?.setText(WebRTCCallConstants.USER_BUSY)
        // The busy tone plays only when a player already exists; otherwise the screen silently
        // waits out the delay.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer?.stop()
            activity.mediaPlayer?.release()
            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.busy_tone)
            activity.mediaPlayer?.setLooping(false)
            activity.mediaPlayer?.start()
        }
        Handler().postDelayed(UserBusyStopRunnable(this), 3000)
    }
}
