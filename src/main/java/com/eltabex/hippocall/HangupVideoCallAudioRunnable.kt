package com.eltabex.hippocall

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.eltabex.R

class HangupVideoCallAudioRunnable(private val outer: HangupVideoCallRunnable, private var audio: AudioManager?) : Runnable {
    override fun run() {
        // The audio argument is replaced here, so whatever was passed in is unused.
        audio = outer.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio?.setMode(AudioManager.MODE_IN_COMMUNICATION)
        audio?.stopBluetoothSco()
        // Speakerphone is on only for VIDEO calls (case-insensitive); every other call type routes
        // to the earpiece.
        audio?.setSpeakerphoneOn(outer.activity.videoCallModel?.callType.equals("VIDEO", true))
        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        // The player the hang-up stopped is released before the tone's replaces it. Video calls
        // play the tone with default attributes; other calls switch to MODE_IN_CALL and play it
        // as voice communication.
        outer.activity.mediaPlayer?.release()
        if (outer.activity.videoCallModel?.callType.equals("VIDEO", true)) {
            outer.activity.mediaPlayer = MediaPlayer.create(outer.activity, R.raw.disconnet_call)
        } else {
            audio?.setMode(AudioManager.MODE_IN_CALL)
            outer.activity.mediaPlayer = MediaPlayer.create(outer.activity, R.raw.disconnet_call, audioAttributes, 1)
        }
        // setLooping(false) means the tone plays once.
        outer.activity.mediaPlayer?.setLooping(false)
        outer.activity.mediaPlayer?.start()
    }
}
