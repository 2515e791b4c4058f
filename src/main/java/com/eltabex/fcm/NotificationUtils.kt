package com.eltabex.fcm

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The id given must be the one the notification was posted with, or nothing is removed.
 */
object NotificationUtils {
    /** Removes the chat notification of channelId from the tray (PushHandler posts it under that id). */
    fun clearNotifications(context: Context, channelId: Int) = NotificationManagerCompat.from(context).cancel(channelId)
}
