/*
 * Second, later replay of the headset broadcast. It feeds the activity's stored context and intent
 * to a new WiredHeadsetReceiver when both are set.
 */
package com.eltabex.hippocall

class WirelessHeadsetReceiverRetryRunnable(private val outer: VideoOfferRunnable) : Runnable {
    override fun run() {
        if (outer.activity.wirelessContext != null && outer.activity.wirelessIntent != null) {
            outer.activity.WiredHeadsetReceiver().onReceive(outer.activity.wirelessContext!!, outer.activity.wirelessIntent!!)
        }
    }
}
