/*
 * When run, waits three seconds, then has CallRejectedStopRunnable close the call.
 */
package com.eltabex.hippocall

import android.os.Handler

class CallRejectedRunnable(val activity: FuguCallActivity) : Runnable {
    override fun run() {
        Handler().postDelayed(CallRejectedStopRunnable(this), 3000)
    }
}
