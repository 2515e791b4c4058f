package com.eltabex.fcm

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/**
 * Plays the notification sound in a loop for the "time" extra (seconds), then stops itself. A new
 * start replaces the sound that is playing.
 */
class AudioPlay : Service() {
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start releases the old player and cancels its pending stop, so only the
        // newest timer ends the service.
        player?.release()
        handler.removeCallbacksAndMessages(null)
        // create returns null when the sound can't be prepared; the ?. calls then skip playback,
        // but the stop timer still runs.
        player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        player?.isLooping = true
        player?.start()
        // The extra is in seconds, so "time" 5 gives 5000 ms; a missing extra gives 0 and the
        // service stops almost at once.
        handler.postDelayed({ stopSelf() }, intent!!.getIntExtra("time", 0) * 1000L)
        // If the system kills the service, it is not restarted, so the sound does not resume.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        super.onDestroy()
    }
}
