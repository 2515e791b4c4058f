/*
 * Runs after the busy delay and calls stopServiceCloseActivity(false) on the activity.
 */
package com.eltabex.hippocall

class UserBusyStopRunnable(private val outer: UserBusyRunnable) : Runnable {
    override fun run() {
        outer.activity.stopServiceCloseActivity(false)
    }
}
