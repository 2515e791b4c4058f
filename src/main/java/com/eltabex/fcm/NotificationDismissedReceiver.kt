/*
 * Receives a broadcast and reads its channelId extra. The result is -1 when the extra is missing
 * and null when the intent or its extras are null.
 */
package com.eltabex.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationDismissedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        val channelId = intent?.extras?.getInt("channelId", -1)
    }


}
