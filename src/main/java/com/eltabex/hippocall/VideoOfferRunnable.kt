/*
 * Calls onFayeConnected at once and schedules the stored headset broadcast to be replayed twice,
 * at 500 ms and at 1500 ms.
 */
package com.eltabex.hippocall

import android.os.Handler

class VideoOfferRunnable(val activity: FuguCallActivity) : Runnable {
    override fun run() {
        Handler().postDelayed(WirelessHeadsetReceiverRunnable(this), 500)
        Handler().postDelayed(WirelessHeadsetReceiverRetryRunnable(this), 1500)
        activity.onFayeConnected()
    }
}
