/*
 * Keeps a list of PushNotification objects for each channel id, along with the time each channel
 * was last updated. Both are held in TreeMaps and saved through Paper under the book named by
 * CommonData.name. setNotification stores a channel's list and then records the current time for
 * it. removeNotifications drops the channel's list and then its timestamp. The notification map is
 * read back from storage only when the in-memory map is empty. The timestamp map is read again
 * from storage on every notificationTime access.
 */
package com.eltabex.fcm

import com.eltabex.database.CommonData
import io.paperdb.Paper
import java.util.TreeMap

object NotificationDatabase {
    private var STACK_NOTIFICATIONS_MAP: TreeMap<Int, ArrayList<PushNotification>> = TreeMap()
    private var NOTIFICATION_TIMESTAMP: TreeMap<Int, Long> = TreeMap()
    private const val STACK_NOTIFICATIONS = "hippo_stack_notifications"
    private const val HIPPO_NOTIFICATION_TIMESTAMP = "hippo_notification_timestamp"

    fun setNotification(channelId: Int?, notificationsList: ArrayList<PushNotification>) {
        try {
            // A null channelId throws at !!, and the catch then deletes the whole stored stack for
            // every channel.
            STACK_NOTIFICATIONS_MAP[channelId!!] = notificationsList
            Paper.book(CommonData.name).write(STACK_NOTIFICATIONS, STACK_NOTIFICATIONS_MAP)
        } catch (e: Exception) {
            Paper.book(CommonData.name).delete(STACK_NOTIFICATIONS)
        }
        updateNotiTimeStamp(channelId)
    }

    fun updateNotiTimeStamp(channelId: Int?) {
        try {
            // The timestamps are reread from storage before this channel's entry is set to now, so
            // the write keeps the other channels' stamps.
            NOTIFICATION_TIMESTAMP = notificationTime
            NOTIFICATION_TIMESTAMP[channelId!!] = System.currentTimeMillis()
            Paper.book(CommonData.name)
                    .write(HIPPO_NOTIFICATION_TIMESTAMP, NOTIFICATION_TIMESTAMP)
        } catch (e: Exception) {
        }

    }

    fun getNotifications(channelId: Int?): ArrayList<PushNotification> {
        try {
            // Only an empty map triggers a read, which refills the map after the process restarts.
            // A non-empty map is used without reading storage again.
            if (STACK_NOTIFICATIONS_MAP.isEmpty()) {
                STACK_NOTIFICATIONS_MAP = Paper.book(CommonData.name).read(
                        STACK_NOTIFICATIONS,
                        TreeMap<Int, ArrayList<PushNotification>>()
                )
            }
            // A channel with no entry yet gets an empty list; the other channels' stacks stay.
            return STACK_NOTIFICATIONS_MAP[channelId] ?: ArrayList()
        } catch (e: Exception) {
            Paper.book(CommonData.name).delete(STACK_NOTIFICATIONS)
            return ArrayList()
        }

    }

    val notificationTime: TreeMap<Int, Long>
        get() {
            NOTIFICATION_TIMESTAMP = Paper.book(CommonData.name).read(
                    HIPPO_NOTIFICATION_TIMESTAMP,
                    TreeMap<Int, Long>()
            )
            return NOTIFICATION_TIMESTAMP
        }

    fun updateNotificationTimeStamp(channelId: Int?) {
        try {
            val nTimeStamp = notificationTime
            nTimeStamp.remove(channelId)
            Paper.book(CommonData.name)
                    .write(HIPPO_NOTIFICATION_TIMESTAMP, nTimeStamp)
        } catch (e: Exception) {
        }
    }

    fun removeNotifications(channelId: Int?) {
        try {
            if (!STACK_NOTIFICATIONS_MAP.isEmpty()) {
                // This names the same map object, so removing the channel here also changes
                // STACK_NOTIFICATIONS_MAP.
                val NEW_STACk_NOTIFICATIONS_MAP = STACK_NOTIFICATIONS_MAP
                NEW_STACk_NOTIFICATIONS_MAP.remove(channelId)
                Paper.book(CommonData.name).write(
                        STACK_NOTIFICATIONS,
                        NEW_STACk_NOTIFICATIONS_MAP
                )
                STACK_NOTIFICATIONS_MAP = NEW_STACk_NOTIFICATIONS_MAP
            } else {
                // With an empty map, the stored map is read. It is written back and cached only if
                // it holds this channel.
                val NEW_STACk_NOTIFICATIONS_MAP =
                        Paper.book(CommonData.name).read(
                                STACK_NOTIFICATIONS,
                                TreeMap<Int, ArrayList<PushNotification>>()
                        )
                if (NEW_STACk_NOTIFICATIONS_MAP.containsKey(channelId)) {
                    NEW_STACk_NOTIFICATIONS_MAP.remove(channelId)
                    Paper.book(CommonData.name).write(
                            STACK_NOTIFICATIONS,
                            NEW_STACk_NOTIFICATIONS_MAP
                    )
                    STACK_NOTIFICATIONS_MAP = NEW_STACk_NOTIFICATIONS_MAP
                }
            }
        } catch (e: Exception) {
            Paper.book(CommonData.name).delete(STACK_NOTIFICATIONS)
        }

        // This runs even after a failure above, so the channel's timestamp is always dropped.
        updateNotificationTimeStamp(channelId)

    }
}
