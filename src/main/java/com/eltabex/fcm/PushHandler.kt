/*
 * Builds and posts system notifications from push JSON payloads: chat messages, missed calls,
 * verification notices and a failed-send notice with a retry action. Chat pushes are appended to
 * NotificationDatabase under their channel_id. The whole stored list is then shown as one
 * MessagingStyle notification whose notification id is the channel id, so each new push, and
 * recreatePush, replaces that channel's earlier notification. Taps and replies reach
 * PushIntentService through PendingIntents that carry the payload as a "json" extra, and
 * dismissals reach CancelIntentService with the channel id. Every notification uses one shared
 * channel id, created on Android O and later just before posting.
 */
package com.eltabex.fcm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.eltabex.R
import com.eltabex.database.CommonData
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.utils.DateUtils
import com.eltabex.utils.PushIntentService
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("NewApi")
class PushHandler : FuguAppConstant {
    /**
     * Used by every builder and every createNotificationChannel call; changing it makes the system
     * create a new channel rather than edit the existing one.
     */
    val NOTIFICATION_CHANNEL_ID = "12001"
    val CHANNEL_ONE_NAME = "Default notification"
    /**
     * Result key for the inline reply field. Reply.KEY_REPLY holds the same text in a separate
     * variable, and the two must stay equal for getReplyMessage to find the typed reply.
     */
    var KEY_REPLY = "key_reply"
    /**
     * Passed to AudioPlay as the "time" extra by playSound.
     */
    private val BK_SOUND_TIME = 15


    /**
     * Entry point for new chat messages. It stores the message, shows the per-channel
     * conversation notification and, for BK users, plays the alert sound.
     */
    fun notificationHelper(context: Context, data: JSONObject) {

        showNewConversation(context, data)
        playSound(context)


    }

    /**
     * Posts a missed-call notice; unlike chat pushes nothing is stored, and each call gets a fresh
     * notification id.
     */
    fun notificationMissedCall(context: Context, data: JSONObject) {

        showMissedCall(context, data)

    }

    /**
     * Posts a verification notice the same way as missed calls, with a fresh notification id each
     * time.
     */
    @SuppressLint("WrongConstant")
    fun notificationVerify(context: Context, data: JSONObject) {


        showVerification(context, data)


    }

    /**
     * Reads inline replies back out of the intent that the REPLY action delivers to
     * PushIntentService.
     */
    internal object Reply {
        internal var KEY_REPLY = "key_reply"

        /**
         * Returns null when the intent carries no RemoteInput results, for example when the
         * notification body was tapped rather than replied to.
         */
        fun getReplyMessage(intent: Intent): CharSequence? {
            val remoteInput = RemoteInput.getResultsFromIntent(intent)
            return remoteInput?.getCharSequence(KEY_REPLY)
        }
    }

    /**
     * Rebuilds a channel's notification as a failed-send notice showing sendingMessage, with RETRY
     * and CANCEL actions. Title, date, user and reply settings come from the first stored
     * PushNotification of channelId, so at least one must exist: an empty list makes index 0
     * throw. The JSON built here, marked is_recreated, is the payload for both tapping and RETRY.
     */
    fun recreatePush(context: Context, channelId: Int, sendingMessage: String) {

        val notificationList = NotificationDatabase.getNotifications(channelId)

        val pushNotification = notificationList[0]

        // Keys match those read by showNewConversation, except push_message, which holds the
        // unsent text in place of new_message.
        val inputData = JSONObject()

        inputData.put("channel_id", pushNotification.channelId)
        inputData.put("push_message", sendingMessage)
        inputData.put("title", pushNotification.title)
        inputData.put("date_time", pushNotification.dateTime)
        inputData.put("user_id", pushNotification.userID)
        inputData.put("disable_reply", pushNotification.disableReply)
        inputData.put("label", pushNotification.label)
        inputData.put("is_recreated", true)

        val channelId = pushNotification.channelId
        val message = sendingMessage
        val dateTime = pushNotification.dateTime
        val icon = R.mipmap.ic_launcher

        var title = "Message sending failed!"

        val notificationIntent = Intent(context, PushIntentService::class.java)
        notificationIntent.putExtra("json", inputData.toString())
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        // It uses the same service and request code as the conversation notification's content
        // intent, so FLAG_UPDATE_CURRENT rewrites that PendingIntent's json extra with this
        // payload.
        val pi = PendingIntent.getService(context,
                inputData.getLong("channel_id").toInt(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val mBuilder = NotificationCompat
                .Builder(context, NOTIFICATION_CHANNEL_ID)

        val retryIntent = Intent(context, RetryIntentService::class.java)
        retryIntent.putExtra("json", inputData.toString())
        retryIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK


        // Retry and cancel share the request code channelId but target different services, so they
        // stay separate PendingIntents.
        val rpi = PendingIntent.getService(context,
                channelId, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val cancelIntent = Intent(context, CancelIntentService::class.java)
        cancelIntent.putExtra("channel_id", channelId)


        val cpi = PendingIntent.getService(context,
                channelId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val replyAction = NotificationCompat.Action
                .Builder(android.R.drawable.sym_action_chat, "RETRY", rpi)
                .build()

        val cancelAction = NotificationCompat.Action
                .Builder(android.R.drawable.sym_action_chat, "CANCEL", cpi)
                .build()

        // An InboxStyle with a single line shows only the failed message, not the stored
        // conversation.
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(message)


        mBuilder.setContentTitle(title)
        mBuilder.setContentIntent(pi)
        mBuilder.setStyle(inboxStyle)
        // Falls back to 0 when the converted date is empty or cannot be parsed.
        mBuilder.setWhen(getTimeMilliSec(DateUtils.getInstance().convertToLocal(dateTime)))
        mBuilder.setSmallIcon(R.mipmap.hippo_notif)
        mBuilder.setDefaults(Notification.DEFAULT_SOUND)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, icon))
        mBuilder.setContentText(Html.fromHtml(message))
        mBuilder.setPriority(getPriority())
        mBuilder.setAutoCancel(true)
        mBuilder.addAction(replyAction)
        mBuilder.addAction(cancelAction)
        // Swiping the notice away sends the same cancel intent as the CANCEL button.
        mBuilder.setDeleteIntent(cpi)

        val myNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On O and later the channel, not the builder's priority and defaults, decides importance
        // and sound. The system keeps a channel's lights and vibration from when that id was first
        // created, so repeating these settings later changes nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_ONE_NAME, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Values alternate off and on durations in milliseconds, starting with a 100 ms wait
            // before the first buzz.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            assert(myNotificationManager != null)
            myNotificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = mBuilder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hide the system "right_icon" view in every notification layout
            val systemResourceId = context.resources.getIdentifier(
                    "right_icon",
                    "id",
                    android.R::class.java.`package`!!.name)

            // Any failure while editing the views is swallowed, so the notification is still
            // posted.
            try {
                // getIdentifier returns 0 when the platform has no such id, and then no view is
                // touched.
                if (systemResourceId != 0) {
                    if (notification.contentView != null) {
                        notification.contentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.headsUpContentView != null) {
                        notification.headsUpContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }
                }
            } catch (e: Exception) {
            }

        }

        // The notification id equals the channel id, so this replaces that channel's conversation
        // notification.
        myNotificationManager.notify(channelId, notification)

    }

    /**
     * Appends the push to the channel's stored list and reposts the whole list as one conversation
     * notification. Missing channel_id or user_id become -1, a missing disable_reply becomes 0,
     * and a missing label becomes "User".
     */
    private fun showNewConversation(context: Context, data: JSONObject) {


        val channelId = data.optInt("channel_id", -1)
        val message = data.optString("new_message")
        val title = data.optString("title")
        val dateTime = data.optString("date_time")
        val user_id = data.optInt("user_id", -1)
        val disable_replay = data.optInt("disable_reply", 0)
        val label = data.optString("label", "User")
        val sendName = data.optString("last_sent_by_full_name", "")

        val icon = R.mipmap.ic_launcher

        // The returned list is extended and written back, so each push for a channel lengthens the
        // history this notification shows.
        val notificationList = NotificationDatabase.getNotifications(channelId)
        notificationList.add(PushNotification(channelId,
                message,
                dateTime,
                title,
                user_id,
                disable_replay,
                label,
                sendName))

        NotificationDatabase.setNotification(channelId, notificationList)

        val cancelIntent = Intent(context, CancelIntentService::class.java)
        cancelIntent.putExtra("channel_id", channelId)


        // Request code channelId gives one delete PendingIntent per channel, the same one
        // recreatePush builds for CANCEL.
        val dI = PendingIntent.getService(context,
                channelId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val notificationIntent = Intent(context, PushIntentService::class.java)
        notificationIntent.putExtra("json", data.toString())
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        // Unlike the optInt above, getLong throws JSONException when channel_id is absent or not a
        // number.
        val pi = PendingIntent.getService(context,
                data.getLong("channel_id").toInt(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val remoteInput = RemoteInput.Builder(KEY_REPLY)
                .setLabel("Enter your reply here")
                .build()

        // The REPLY action, left out where the push disables replies, reuses the content
        // PendingIntent, so typed replies reach PushIntentService together with the json payload.
        val replyAction = NotificationCompat.Action
                .Builder(android.R.drawable.sym_action_chat, "REPLY", pi)
                .addRemoteInput(remoteInput).setAllowGeneratedReplies(true)
                .build()

        val mBuilder = NotificationCompat
                .Builder(context, NOTIFICATION_CHANNEL_ID)

        var person: Person
        val messages = java.util.ArrayList<PushNotification>()
        val maxLines = 6

        for (i in notificationList.indices) {
            messages.add(notificationList[i])
        }

        // The style's own user is the sender of the current push; the per-message persons below
        // decide the name shown on each line.
        person = Person
                .Builder()
                .setName(sendName)
                .setIcon(null)
                .build()

        // Each message carries the sender name stored with it.
        val messagingStyle = NotificationCompat.MessagingStyle(person)

        for (i in messages.indices) {
            person = Person
                    .Builder()
                    .setName(messages[i].sendName)
                    .setIcon(null)
                    .build()

            // Every message is stamped with the current time, not its stored dateTime, so all
            // lines show the time of this rebuild.
            val msg = NotificationCompat.MessagingStyle.Message(
                    Html.fromHtml(messages[i].message),
                    Date().time,
                    person)

            messagingStyle.addMessage(msg)
        }

        messagingStyle.conversationTitle = title
        messagingStyle.build()

        mBuilder.setContentTitle(title)
        mBuilder.setContentIntent(pi)
        mBuilder.setStyle(messagingStyle)
        mBuilder.setWhen(getTimeMilliSec(DateUtils.getInstance().convertToLocal(dateTime)))
        mBuilder.setSmallIcon(R.mipmap.hippo_notif)
        mBuilder.setDefaults(Notification.DEFAULT_SOUND)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, icon))
        mBuilder.setContentText(Html.fromHtml(message))
        mBuilder.setPriority(getPriority())
        mBuilder.setAutoCancel(true)
        // Only a value of exactly 0 keeps the REPLY action; any other number, such as 1, removes
        // it.
        if (disable_replay == 0) {
            mBuilder.addAction(replyAction)
        }
        mBuilder.setDeleteIntent(dI)

        val myNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_ONE_NAME, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            assert(myNotificationManager != null)
            myNotificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = mBuilder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hide the system "right_icon" view in every notification layout
            val systemResourceId = context.resources.getIdentifier(
                    "right_icon",
                    "id",
                    android.R::class.java.`package`!!.name)

            try {
                if (systemResourceId != 0) {
                    if (notification.contentView != null) {
                        notification.contentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.headsUpContentView != null) {
                        notification.headsUpContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }
                }
            } catch (e: Exception) {
            }

        }


        // recreatePush uses the same id, so a newer push or a failed-send notice replaces the
        // previous one for this channel.
        myNotificationManager.notify(channelId, notification)
    }

    /**
     * Posts a single standalone notice. Nothing is stored, there is no reply or delete handling,
     * and is_promotional is added to the intent for PushIntentService to read.
     */
    private fun showVerification(context: Context, data: JSONObject) {


        val message = data.optString("message")
        val title = data.optString("title")
        val dateTime = data.optString("date_time")
        val icon = R.mipmap.ic_launcher


        val notificationIntent = Intent(context, PushIntentService::class.java)
        notificationIntent.putExtra("json", data.toString())
        notificationIntent.putExtra("is_promotional", true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        // Each verification and missed-call notification gets its own request code (the time,
        // as its notification id), so a newer one's json does not replace an older one's.
        val pi = PendingIntent.getService(context,
                System.currentTimeMillis().toInt(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val mBuilder = NotificationCompat
                .Builder(context, NOTIFICATION_CHANNEL_ID)

        mBuilder.setContentTitle(title)
        mBuilder.setContentIntent(pi)
        mBuilder.setWhen(getTimeMilliSec(DateUtils.getInstance().convertToLocal(dateTime)))
        mBuilder.setSmallIcon(R.mipmap.hippo_notif)
        mBuilder.setDefaults(Notification.DEFAULT_SOUND)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, icon))
        mBuilder.setContentText(Html.fromHtml(message))
        mBuilder.setPriority(getPriority())
        mBuilder.setAutoCancel(true)

        val myNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // No vibration pattern is set here; if the channel already exists, the settings from its
        // first creation stay.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_ONE_NAME, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            assert(myNotificationManager != null)
            myNotificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = mBuilder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hide the system "right_icon" view in every notification layout
            val systemResourceId = context.resources.getIdentifier(
                    "right_icon",
                    "id",
                    android.R::class.java.`package`!!.name)

            try {
                if (systemResourceId != 0) {
                    if (notification.contentView != null) {
                        notification.contentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.headsUpContentView != null) {
                        notification.headsUpContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }
                }
            } catch (e: Exception) {
            }

        }


        // toInt keeps only the low 32 bits of the millisecond clock, so the id can be negative and
        // the values repeat every 2^32 ms, about 49.7 days. Two notices posted in the same
        // millisecond share an id, and the second replaces the first.
        val time = System.currentTimeMillis().toInt()
        myNotificationManager.notify(time, notification)
    }

    /**
     * Follows the same flow as showVerification, using the payload's message, title and date_time.
     */
    private fun showMissedCall(context: Context, data: JSONObject) {

        val message = data.optString("message")
        val title = data.optString("title")
        val dateTime = data.optString("date_time")
        val icon = R.mipmap.ic_launcher


        val notificationIntent = Intent(context, PushIntentService::class.java)
        notificationIntent.putExtra("json", data.toString())
        notificationIntent.putExtra("is_promotional", true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        // Its own request code, as in showVerification.
        val pi = PendingIntent.getService(context,
                System.currentTimeMillis().toInt(),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)


        val mBuilder = NotificationCompat
                .Builder(context, NOTIFICATION_CHANNEL_ID)

        mBuilder.setContentTitle(title)
        mBuilder.setContentIntent(pi)
        mBuilder.setWhen(getTimeMilliSec(DateUtils.getInstance().convertToLocal(dateTime)))
        mBuilder.setSmallIcon(R.mipmap.hippo_notif)
        mBuilder.setDefaults(Notification.DEFAULT_SOUND)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, icon))
        mBuilder.setContentText(Html.fromHtml(message))
        mBuilder.setPriority(getPriority())
        mBuilder.setAutoCancel(true)

        val myNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_ONE_NAME, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            assert(myNotificationManager != null)
            myNotificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = mBuilder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hide the system "right_icon" view in every notification layout
            val systemResourceId = context.resources.getIdentifier(
                    "right_icon",
                    "id",
                    android.R::class.java.`package`!!.name)

            try {
                if (systemResourceId != 0) {
                    if (notification.contentView != null) {
                        notification.contentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.headsUpContentView != null) {
                        notification.headsUpContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }

                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(systemResourceId,
                                View.INVISIBLE)
                    }
                }
            } catch (e: Exception) {
            }

        }


        // As in showVerification, the low 32 bits of the clock serve as the notification id.
        val time = System.currentTimeMillis().toInt()
        myNotificationManager.notify(time, notification)
    }

    /**
     * Before N this returns NotificationCompat.PRIORITY_HIGH. From N onward it returns
     * NotificationCompat.PRIORITY_MAX.
     */
    private fun getPriority(): Int {

        var priority = NotificationCompat.PRIORITY_HIGH

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            priority = NotificationCompat.PRIORITY_MAX
        }

        return priority
    }


    /**
     * Starts AudioPlay with type 1 and BK_SOUND_TIME only when CommonData.isBkUser() is true; for
     * other users nothing happens.
     */
    private fun playSound(context: Context) {


        if (CommonData.isBkUser()) {
            val intent = Intent(context, AudioPlay::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("time", BK_SOUND_TIME)
            context.startService(intent)

        }


    }

    /**
     * The Z in the pattern is quoted, so it matches a literal letter and no zone offset is read;
     * the text is interpreted in the device's default time zone. Empty input or a ParseException
     * returns 0, which setWhen then takes as the notification time.
     */
    private fun getTimeMilliSec(timeStamp: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        try {
            if (!TextUtils.isEmpty(timeStamp)) {
                val date = simpleDateFormat.parse(timeStamp)
                return date.time
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0
    }

}
