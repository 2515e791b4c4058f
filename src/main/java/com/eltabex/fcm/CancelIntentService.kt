/*
 * Takes an intent carrying a channel id and clears that channel's notifications in three steps:
 * its stored notification stack, its displayed notifications, and its notification-channel entry
 * in CommonData.
 */
package com.eltabex.fcm

import android.app.IntentService
import android.content.Intent
import com.eltabex.database.CommonData

internal class CancelIntentService : IntentService("MyService") {
    override fun onHandleIntent(intent: Intent?) {
        val channedId = intent?.getIntExtra("channel_id", -1)
        // A null intent gives null, and a missing extra gives -1, so only positive ids reach the
        // clearing step.
        if (channedId != null && channedId > 0)
            clearNotification(channedId)
    }

    private fun clearNotification(channelId: Int) {
        // One try covers all three calls, so an exception stops the steps after it.
        try {
            NotificationDatabase.removeNotifications(channelId)
            NotificationUtils.clearNotifications(this, channelId)
            CommonData.removeNotificationChannel(channelId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
