/*
 * Frame listener that logs each rendered frame's bitmap width under the tag "Resolution".
 */
package com.eltabex.hippocall

import android.graphics.Bitmap
import com.eltabex.utils.Log
import org.webrtc.EglRenderer

object ResolutionLogListener : EglRenderer.FrameListener {
    override fun onFrame(bitmap: Bitmap?) {
        Log.e("Resolution", bitmap!!.width.toString())
    }
}
