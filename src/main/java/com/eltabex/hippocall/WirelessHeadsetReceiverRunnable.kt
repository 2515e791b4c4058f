/*
 * First replay of the stored headset broadcast into a new WiredHeadsetReceiver. It is skipped if
 * the stored context or intent is null.
 */
package com.eltabex.hippocall

class WirelessHeadsetReceiverRunnable(private val outer: VideoOfferRunnable) : Runnable {
    override fun run() {
        if (outer.activity.wirelessContext != null && outer.activity.wirelessIntent != null) {
            outer.activity.WiredHeadsetReceiver().onReceive(outer.activity.wirelessContext!!, outer.activity.wirelessIntent!!)
        }
    }
}
