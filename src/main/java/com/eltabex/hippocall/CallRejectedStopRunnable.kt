/*
 * Runs after the rejected-call delay and calls stopServiceCloseActivity(false) on the activity.
 */
package com.eltabex.hippocall

class CallRejectedStopRunnable(private val outer: CallRejectedRunnable) : Runnable {
    override fun run() {
        outer.activity.stopServiceCloseActivity(false)
    }
}
