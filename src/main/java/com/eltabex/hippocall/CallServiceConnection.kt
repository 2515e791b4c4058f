/*
 * Tracks the activity's binding to the call service. A disconnect clears mBounded and
 * videoCallService directly. A connect passes the binder to ServiceConnectedRunnable on the UI
 * thread.
 */
package com.eltabex.hippocall

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class CallServiceConnection(val activity: FuguCallActivity) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName) {
        activity.mBounded = false
        activity.videoCallService = null
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        activity.runOnUiThread(ServiceConnectedRunnable(this, service))
    }
}
