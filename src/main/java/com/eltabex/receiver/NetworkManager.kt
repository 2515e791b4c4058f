/*
 * getInstance makes one shared receiver; the listener callbacks register and unregister it, and
 * registered keeps those calls balanced so repeats do nothing.
 */
package com.eltabex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.eltabex.callback.OnCloseListener
import com.eltabex.callback.OnInitializedListener
import com.eltabex.helper.ConnectionManager

/**
 * Watches connectivity while the app's managers run (from onInitialized to onClose) and reports
 * each change to ConnectionManager.changeStatus: 0 offline, 1 online, 2 online over Wi-Fi.
 */
class NetworkManager : BroadcastReceiver(), OnInitializedListener, OnCloseListener {
    /**
     * Set only by getInstance, to the application context, so it never holds an activity;
     * onInitialized and onClose read it.
     */
    private lateinit var context: Context
    private var registered = false

    override fun onInitialized() {
        if (!registered) {
            @Suppress("DEPRECATION")
            context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            registered = true
        }
    }

    override fun onClose() {
        // Android throws when unregistering a receiver that is not registered, hence the check.
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // No active network, or one not connected, reports offline; only a connected Wi-Fi network
        // gets the Wi-Fi status, and any other type is plain online.
        val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        ConnectionManager.changeStatus(when {
            network == null || !network.isConnected -> ConnectionManager.NOT_CONNECTED
            network.type == ConnectivityManager.TYPE_WIFI -> ConnectionManager.CONNECTED_TO_INTERNET_VIA_WIFI
            else -> ConnectionManager.CONNECTED_TO_INTERNET
        })
    }

    companion object {
        private var instance: NetworkManager? = null

        /**
         * Synchronized so concurrent first calls share one instance; later callers' contexts are
         * ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): NetworkManager =
            instance ?: NetworkManager().also { it.context = context.applicationContext; instance = it }
    }
}
