/*
 * Keeps one shared Faye client and two channel sets: mChannels holds subscribed channels and
 * mPendingChannels holds channels waiting for a connection. Subscribing or publishing while
 * offline queues the channel and starts a connect. When the listener reports a connection or a
 * pong, the queued channels are subscribed and moved into mChannels. On a disconnect the
 * subscribed channels move back to pending, and a timer retries every 5 seconds, up to 50 times.
 * The flags connecting, stopConnection and retryCount are shared by all these paths and are reset
 * by the listener callbacks.
 */
package com.eltabex.helper

import android.os.Handler
import android.os.HandlerThread
import com.eltabex.Config
import com.eltabex.HippoApplication
import com.eltabex.callback.OnCloseListener
import com.eltabex.callback.OnInitializedListener
import com.eltabex.confcall.OngoingCallService
import com.eltabex.eventbus.BusProvider
import faye.FuguAgentFayeClient
import faye.FuguAgentFayeClientListener
import faye.FuguAgentMetaMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

object ConnectionManager : OnCloseListener, OnInitializedListener {


    /**
     * Null until getFayeClient builds it, and set back to null by the teardown in stopFayeClient,
     * so the next initFayeConnection builds a new client.
     */
    @JvmField var fayeClient: FuguAgentFayeClient? = null
    private var meta = FuguAgentMetaMessage()
    val mChannels = HashSet<String>()
    val mPendingChannels = HashSet<String>()
    /**
     * While true, initFayeConnection does not call connectServer again; it is cleared on
     * disconnect, socket errors, the not-connected callback and teardown.
     */
    var connecting = false
    /**
     * Set by subscribeOnDelay when offline, so the next onConnectedServer subscribes the pending
     * channels after a 2-second delay; cleared when that delayed run starts.
     */
    var isDelaySubscribe = false
    private const val RECONNECTION_TIME = 5000
    /**
     * Counts timer-driven reconnect attempts, and is reset to 0 by every callback that shows the
     * server answering.
     */
    var retryCount = 0
    /**
     * True while the server answers; blocks attemptAutoConnection and the scheduled
     * initFayeConnection.
     */
    var stopConnection = false
    internal const val NOT_CONNECTED = 0
    internal const val CONNECTED_TO_INTERNET = 1
    internal const val CONNECTED_TO_INTERNET_VIA_WIFI = 2
    /**
     * Starts as connected, so automatic reconnects are allowed before changeStatus is ever called.
     */
    private var NETWORK_STATUS = CONNECTED_TO_INTERNET
    var pongCount = 0
    /**
     * Set only by the teardown when it disconnects a live client, so the resulting
     * onDisconnectedServer neither saves channels nor schedules a retry; initFayeConnection clears
     * it.
     */
    private var forceStop = false
    private var reconnectTimer: Timer? = null


    override fun onClose() {
        stopFayeClient()
    }

    override fun onInitialized() {
        initFayeConnection()
        // the agent's own channel carries the updates of every chat it sees
        HippoApplication.getInstance().userData?.let { subScribeChannel("/" + it.enUserId) }
    }

    /**
     * Without user data getFayeClient returns null, and no connect is started.
     */
    fun initFayeConnection() {
        fayeClient = getFayeClient()
        forceStop = false
        if (fayeClient != null && !isConnected() && !connecting) {
            fayeClient!!.connectServer()
            connecting = true
        }
        // Runs on every call, so the listener is set again even when no connect was started.
        setListener()
    }


    /**
     * Builds the client only once, with ext JSON carrying the user id parsed to Int, device_type 1
     * and source 1; the same meta object is reused for each build.
     */
    private fun getFayeClient(): FuguAgentFayeClient? {
        if (fayeClient == null) {
            val jsonExt = JSONObject()
            try {
                val instance = HippoApplication.getInstance()
                if (instance.userData != null) {
                    val userId = instance.userData.userId
                    jsonExt.put("user_id", userId.toInt())
                    jsonExt.put("device_type", 1)
                    jsonExt.put("source", 1)
                } else {
                    // Clearing connecting here lets a later call try again once user data exists.
                    connecting = false
                    return null
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // After a JSONException the client is still built, with whatever ext fields were put
            // before the failure.
            meta.setAllExt(jsonExt.toString())
            fayeClient = FuguAgentFayeClient(getFayeUrl(), meta)
        }
        return fayeClient
    }

    private fun reconnectConnection() {
        initFayeConnection()
    }

    private fun getFayeUrl(): String {
        // The path is appended directly, with no separator added.
        return Config.getFayeServerUrl() + "faye"
    }

    private fun setListener() {
        if (fayeClient != null) {
            fayeClient!!.setmManagerListener(object : FuguAgentFayeClientListener {
                override fun onConnectedServer(fc: FuguAgentFayeClient?) {
                    // Setting stopConnection stops a queued timer task from reconnecting;
                    // stopAutoAttemptConnection below then cancels the timer itself.
                    stopConnection = true
                    connecting = true
                    retryCount = 0
                    if (!isDelaySubscribe) {
                        subscribePendingChannels()
                    } else {
                        subscribeDelayPendingChannels()
                    }

                    BusProvider.getInstance().post(FayeMessage(BusEvents.CONNECTED_SERVER.toString(), "", ""))
                    stopAutoAttemptConnection()
                }

                override fun onDisconnectedServer(fc: FuguAgentFayeClient?) {
                    connecting = false
                    stopConnection = false
                    // A disconnect caused by the teardown is ignored, so channels are not restored
                    // and no retry is scheduled.
                    if (!getForceStop()) {
                        // Moving the channels to pending first lets the next onConnectedServer
                        // subscribe them again.
                        saveSubsribedChannels()
                        BusProvider.getInstance().post(FayeMessage(BusEvents.DISCONNECTED_SERVER.toString(), "", ""))
                        attemptAutoConnection()
                    }

                }

                override fun onReceivedMessage(fc: FuguAgentFayeClient?, msg: String?,
                                               channel: String?) {
                    stopConnection = true
                    connecting = true
                    retryCount = 0
                    ParseMessage.receivedMessage(msg, channel)
                }

                override fun onPongReceived() {
                    stopConnection = true
                    connecting = true
                    retryCount = 0
                    // Each pong also flushes channels queued while the socket stayed open.
                    subscribePendingChannels()
                    BusProvider.getInstance().post(FayeMessage(BusEvents.PONG_RECEIVED.toString(), "", ""))

                    pongCount()
                }

                // Socket errors and onNotConnected schedule no retry; only onDisconnectedServer
                // calls attemptAutoConnection.
                override fun onWebSocketError() {
                    connecting = false
                    pongCount = 0
                    BusProvider.getInstance().post(FayeMessage(BusEvents.WEBSOCKET_ERROR.toString(), "", ""))

                }

                override fun onErrorReceived(fc: FuguAgentFayeClient?, msg: String?,
                                             channel: String?) {
                    // Keeps connecting true, so initFayeConnection does not start another connect
                    // after a server error.
                    connecting = true
                    BusProvider.getInstance().post(FayeMessage(BusEvents.ERROR_RECEIVED.toString(), channel, msg))

                }

                override fun onNotConnected() {
                    connecting = false
                    pongCount = 0
                    BusProvider.getInstance().post(FayeMessage(BusEvents.NOT_CONNECTED.toString(), "", ""))

                }
            })
        }
    }

    fun isConnected(): Boolean {
        return if (fayeClient != null) {
            // Both the server handshake flag and the open socket are required.
            fayeClient!!.isConnectedServer() && fayeClient!!.isOpened()
        } else false
    }

    /**
     * A channel already in mChannels is skipped. When offline the channel joins the pending set,
     * which drops duplicates, and a connect is started.
     */
    fun subScribeChannel(channel: String) {
        if (isConnected()) {
            if (!mChannels.contains(channel)) {
                mChannels.add(channel)
                fayeClient!!.subscribeChannel(channel)
            }
        } else {
            synchronized(this) { mPendingChannels.add(channel) }
            reconnectConnection()
        }
    }

    fun subscribeOnDelay(channel: String) {
        if (isConnected()) {
            if (!mChannels.contains(channel)) {
                mChannels.add(channel)
                fayeClient!!.subscribeChannel(channel)
            } else {
                mChannels.add(channel)
                fayeClient!!.subscribeChannel(channel)
            }

        } else {
            isDelaySubscribe = true
            synchronized(this) { mPendingChannels.add(channel) }
            reconnectConnection()
        }
    }

    fun unsubScribeChannel(channel: String) {
        // Removes the channel from mChannels only; a copy already in mPendingChannels stays there.
        mChannels.remove(channel)
        fayeClient!!.unsubscribeChannel(channel)
    }

    fun publish(channel: String, jsonObject: JSONObject) {
        publish(channel, jsonObject, false)
    }

    /**
     * When offline the JSON is not sent; only the channel is added to the pending set before a
     * connect is started.
     */
    fun publish(channel: String, jsonObject: JSONObject, canStoreLocally: Boolean) {
        if (isConnected()) {
            fayeClient!!.publish(channel, jsonObject)
        } else {
            synchronized(this) { mPendingChannels.add(channel) }
            reconnectConnection()
        }
    }


    // After more than 20 pongs the client is stopped, unless a conference call
    // is connected or the app is in the foreground
    fun pongCount() {
        // For example, the 21st pong with no conference connected stops the client while the app
        // is in the background. In the foreground the count is reset to 0 instead.
        pongCount++
        if (pongCount > 20 && !OngoingCallService.NotificationServiceState.isConferenceConnected()) {
            if (HippoApplication.getInstance() != null) {
                if (ConnectionUtils.isAppRunning(HippoApplication.getInstance().applicationContext)) {
                    pongCount = 0
                    return
                }
            }
            stopFayeClient()
        }
    }

    fun getForceStop(): Boolean {
        return forceStop
    }

    fun setForceStop(stopValue: Boolean) {
        forceStop = stopValue
    }

    /**
     * The teardown runs on a new HandlerThread, which quits once it is done; it holds the lock of
     * the channel sets while it clears them.
     */
    private fun stopFayeClient() {
        if (fayeClient != null && !OngoingCallService.NotificationServiceState.isConferenceConnected()) {
            val thread = HandlerThread("TerminateThread")
            thread.start()
            val handler = Handler(thread.looper)
            handler.post {
                synchronized(this) {
                    if (fayeClient != null) {
                        mPendingChannels.clear()
                        mChannels.clear()
                        // Force stop is set only for a live client, so the disconnect callback it
                        // triggers skips the retry path.
                        if (isConnected()) {
                            setForceStop(true)
                            fayeClient!!.disconnectServer()
                        }
                        pongCount = 0
                        fayeClient = null
                        connecting = false
                    }
                }
                thread.quit()
            }

        }
    }

    /**
     * Synchronized with saveSubsribedChannels and the offline subscribe and publish, which add
     * channels to the same set. Uses the set itself, not a copy, so removeAll leaves it empty.
     */
    @Synchronized
    internal fun subscribePendingChannels() {
        if (mPendingChannels.size > 0) {
            val tempChannel = mPendingChannels
            for (channel in tempChannel) {
                fayeClient!!.subscribeChannel(channel)

            }
            mChannels.addAll(tempChannel)
            mPendingChannels.removeAll(tempChannel)
        }

    }

    internal fun subscribeDelayPendingChannels() {
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. A client stopped meanwhile leaves the channels pending.
        Handler().postDelayed({
            isDelaySubscribe = false
            synchronized(this) {
                if (mPendingChannels.size > 0 && fayeClient != null) {
                    val tempChannel = mPendingChannels
                    for (channel in tempChannel) {
                        fayeClient!!.subscribeChannel(channel)

                    }
                    mChannels.addAll(tempChannel)
                    mPendingChannels.removeAll(tempChannel)
                }
            }
        }, 2000)

    }

    /**
     * Codes other than the three constants are only stored. NOT_CONNECTED also blocks
     * attemptAutoConnection until a connected status arrives.
     */
    fun changeStatus(status: Int) {
        NETWORK_STATUS = status
        if (status == NOT_CONNECTED) {
            saveSubsribedChannels()
            stopAutoAttemptConnection()
            retryCount = 0
        } else if (status == CONNECTED_TO_INTERNET || status == CONNECTED_TO_INTERNET_VIA_WIFI) {
            initFayeConnection()
        }
    }

    internal fun stopAutoAttemptConnection() {
        reconnectTimer?.cancel()
    }

    @Synchronized
    internal fun saveSubsribedChannels() {
        // For example, mChannels {a, b} and pending {c} become pending {a, b, c} with mChannels
        // empty.
        connecting = false
        if (mChannels.size > 0) {

            mPendingChannels.addAll(mChannels)
            mChannels.clear()
        }

    }

    internal fun attemptAutoConnection() {
        // For example, with retryCount at 49 the 50th attempt is scheduled. After that none is
        // scheduled until a connection callback resets the count.
        if (NETWORK_STATUS != NOT_CONNECTED && retryCount < 50 && !stopConnection) {
            retryCount++

            try {
                // A new Timer per attempt, the previous one cancelled so its thread ends;
                // stopAutoAttemptConnection cancels the latest one.
                reconnectTimer?.cancel()
                val timer = Timer()
                reconnectTimer = timer
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            // Checked again when the timer fires, because the connection may have
                            // come up during the 5-second wait.
                            if (!stopConnection) {
                                initFayeConnection()
                            }
                        } catch (e: Exception) {
                        }

                    }
                }, RECONNECTION_TIME.toLong())
            } catch (e: Exception) {
            }

        }

    }
}
