/*
 * Receives audio focus change callbacks and ignores every one of them.
 */
package com.eltabex.hippocall

import android.media.AudioManager

object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {}
}
