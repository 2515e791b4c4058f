/*
 * Runs the foreground service that keeps a call alive while showing either an incoming-call
 * notification with answer and decline buttons or an ongoing-call notification with a hang-up
 * action. onStartCommand picks the path from the "incoming_video_conference" extra. Both paths
 * copy the invite link and channel id from the start intent into NotificationServiceState, a
 * process-wide object. The local "CALL TERMINATED" receiver later reads that object to build and
 * send the hang-up message, then stops the service. onCreate registers two local broadcast
 * receivers, onDestroy unregisters them, and a LocalBinder lets in-process clients reach the
 * running instance.
 */
package com.eltabex.confcall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.database.CommonData
import com.eltabex.hippocall.HippoCallConfig
import com.eltabex.hippocall.MainCallingActivity
import com.eltabex.hippocall.VideoCallModel
import com.eltabex.hippocall.WebRTCCallConstants
import com.eltabex.utils.Log
import com.eltabex.utils.UniqueIMEIID

import org.json.JSONObject

/**
 * One instance lives for one call. It is started with the call details as intent extras, stopped
 * through stopSelf in the termination receiver, and can be bound in-process through LocalBinder.
 */
class OngoingCallService : Service(), WebRTCCallConstants {
    /**
     * Every bind gets the same binder object; a caller casts it to LocalBinder and reads
     * serverInstance to reach this service directly.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return mBinder;
    }

    /**
     * Call state is kept in this object instead of the service instance, so other classes can read
     * it without binding. It outlives the service: onDestroy resets only the two flags, while
     * inviteLink, channelId and muid keep their last values until overwritten.
     */
    object NotificationServiceState {
        var isConferenceServiceRunning: Boolean = false
        /**
         * The JVM getter is renamed so that it does not clash with the explicit
         * isConferenceConnected() function below. Java callers can then use either
         * getConferenceConnected() or isConferenceConnected(), and both return this property.
         */
        @get:JvmName("getConferenceConnected") var isConferenceConnected: Boolean = false
        fun isConferenceConnected() = isConferenceConnected
        var inviteLink: String = ""
        /**
         * -1 is the starting value, and the same value is used when a start intent has no
         * "channel_id" extra.
         */
        var channelId: Long = -1
        /**
         * The hang-up receiver sends whatever value was last assigned here; it starts as an empty
         * string.
         */
        var muid: String = ""
    }

    /**
     * A single binder is created with the service and returned to every client.
     */
    private val mBinder = LocalBinder()

    inner class LocalBinder : Binder() {
        val serverInstance: OngoingCallService
            get() = this@OngoingCallService
    }

    /**
     * onCreate runs once per instance, before the first onStartCommand, so the channel and both
     * receivers exist before any notification is posted or any broadcast arrives.
     */
    override fun onCreate() {
        super.onCreate()
        // Channels exist only from API 26. High importance lets the incoming-call notification
        // appear as heads-up, and setSound(null, null) mutes the channel itself. Creating a
        // channel whose id already exists does not reset its importance or sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel =
                NotificationChannel(
                    "IncomingCall",
                    "IncomingCall",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // These receivers hear only broadcasts sent through LocalBroadcastManager in this process.
        // The action strings must match the senders exactly, including the space in "CALL
        // TERMINATED".
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mCallTerminated,
            IntentFilter("CALL TERMINATED")
        )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mInternetIssue, IntentFilter("INTERNET_ISSUE"));
    }

    // Plays the busy tone for three seconds when the connection drops
    private val mInternetIssue: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
            // Looping keeps the tone sounding until the delayed stop runs 3000 ms later. Each
            // INTERNET_ISSUE broadcast creates its own player and its own stop and release.
            val mediaPlayer: MediaPlayer? = MediaPlayer.create(this@OngoingCallService, R.raw.busy_tone)
            mediaPlayer?.isLooping = true;
            mediaPlayer?.start()
            // The stop is posted on the main looper, so it still runs after onReceive has
            // returned. MediaPlayer.create returns null when it cannot prepare the resource, and
            // the safe calls then skip both playback and cleanup.
            Handler(Looper.getMainLooper()).postDelayed({
                mediaPlayer?.stop()
                mediaPlayer?.release()
            }, 3000)
        }
    }

    /**
     * Builds a silent HUNGUP_CONFERENCE message from the shared state and the current user, sends
     * it on the stored channel, then clears the flags and stops the service. If no start intent
     * supplied a channel, the message is addressed to channel -1.
     */
    private val mCallTerminated: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e("CALL_TERMINATED", "CALL_TERMINATED")
            val hungUpMessage = JSONObject()
            hungUpMessage.put(WebRTCCallConstants.IS_SILENT, true)
            hungUpMessage.put(
                WebRTCCallConstants.VIDEO_CALL_TYPE,
                WebRTCCallConstants.JitsiCallType.HUNGUP_CONFERENCE.toString()
            )
            // userId is force-unwrapped. A null id throws here, before anything is sent.
            hungUpMessage.put(
                WebRTCCallConstants.USER_ID,
                HippoApplication.getInstance().userData.userId!!
            )
            hungUpMessage.put(
                "channel_id",
                NotificationServiceState.channelId
            )
            hungUpMessage.put(
                WebRTCCallConstants.MESSAGE_TYPE,
                WebRTCCallConstants.VIDEO_CALL
            )
            hungUpMessage.put(WebRTCCallConstants.CALL_TYPE, "VIDEO")
            // The device payload is nested here as a JSONObject. The hang-up intents below carry
            // its toString() text instead, because an Intent extra cannot hold a JSONObject.
            hungUpMessage.put(WebRTCCallConstants.DEVICE_PAYLOAD, getDeviceDetails())
            hungUpMessage.put(
                WebRTCCallConstants.INVITE_LINK,
                NotificationServiceState.inviteLink
            )
            hungUpMessage.put(
                WebRTCCallConstants.MESSAGE_UNIQUE_ID,
                NotificationServiceState.muid
            )
            hungUpMessage.put(
                WebRTCCallConstants.FULL_NAME,
                HippoApplication.getInstance().userData.fullName
            )
            hungUpMessage.put("message", "")
            hungUpMessage.put("is_typing", 0)
            // The message is sent before the flags are cleared and before stopSelf. stopSelf leads
            // to onDestroy, which clears the flags again and unregisters this receiver.
            HippoCallConfig.getInstance()
                .sendMessage(
                    NotificationServiceState.channelId,
                    hungUpMessage
                )
            NotificationServiceState.isConferenceServiceRunning = false
            NotificationServiceState.isConferenceConnected = false
            stopSelf()
        }
    }

    /**
     * This runs on every start request, including repeated ones, so each call replaces the
     * foreground notification and overwrites inviteLink and channelId. When the system restarts a
     * START_STICKY service it passes a null intent. A null intent makes the check below false, so
     * a restart takes the ongoing path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NotificationServiceState.isConferenceServiceRunning = true
        // Only the presence of the extra matters; its value is never read.
        if (intent?.hasExtra("incoming_video_conference") == true) {
            createIncomingCallNotification(intent)
        } else {
            createOngoingCallNotification(intent)
        }
        return START_STICKY;
    }

    /**
     * Builds three PendingIntents. A tap or the full-screen intent opens MainCallingActivity with
     * the incoming details, Decline sends HungUpBroadcast with action "rejectCall", and Answer
     * opens MainCallingActivity with ACTION_ANSWER. It then posts the result as foreground
     * notification 1122.
     */
    private fun createIncomingCallNotification(intent: Intent?) {
        val notificationIntent = Intent(this, MainCallingActivity::class.java)
        val remoteView = RemoteViews(packageName, R.layout.cutom_call_notification)
        remoteView.setTextViewText(R.id.name, getString(R.string.app_name))
        notificationIntent.putExtra("room_name", intent?.getStringExtra("room_name"))
        // A missing INVITE_LINK extra, or a null intent, throws here before any notification is
        // shown. That is why the later lines can use intent without a null check.
        NotificationServiceState.inviteLink =
            intent?.getStringExtra(WebRTCCallConstants.INVITE_LINK)!!
        NotificationServiceState.channelId = intent.getLongExtra("channel_id", -1)
        // "incomming_call" is put before the cast, so it survives when the cast fails. A missing
        // extras bundle, or a videoCallModel of another type, leaves the model extra out instead
        // of stopping the method.
        try {
            notificationIntent.putExtra("incomming_call", "incomming_call")
            notificationIntent.putExtra(
                "videoCallModel",
                intent!!.extras!!.getParcelable<Parcelable>("videoCallModel") as VideoCallModel
            )
        } catch (e: Exception) {
        }
        notificationIntent.putExtra(
            WebRTCCallConstants.INVITE_LINK,
            NotificationServiceState.inviteLink
        )
        notificationIntent.putExtra(
            "channel_id",
            NotificationServiceState.channelId
        )
        notificationIntent.putExtra(
            WebRTCCallConstants.FULL_NAME,
            intent!!.getStringExtra(WebRTCCallConstants.FULL_NAME)
        )
        notificationIntent.putExtra(
            WebRTCCallConstants.USER_THUMBNAIL_IMAGE,
            intent.getStringExtra(WebRTCCallConstants.USER_THUMBNAIL_IMAGE)
        )
        notificationIntent.putExtra(
            WebRTCCallConstants.CALL_TYPE,
            intent.getStringExtra(WebRTCCallConstants.CALL_TYPE)
        )
        notificationIntent.putExtra(
            WebRTCCallConstants.MESSAGE_UNIQUE_ID,
            intent.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
        )
        // Both activity intents target MainCallingActivity with request code 0. PendingIntent
        // matching ignores extras, so ACTION_MAIN here and ACTION_ANSWER on launchIntent are what
        // keep the tap intent and the Answer intent apart.
        notificationIntent.action = Intent.ACTION_MAIN
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainCallingActivity at the top of the stack
        // and delivers this intent to its onNewIntent. EXCLUDE_FROM_RECENTS keeps the task out of
        // the recent-apps list.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        val hungUpIntent = Intent(this, HungUpBroadcast::class.java)
        hungUpIntent.putExtra("action", "rejectCall")
        hungUpIntent.putExtra(
            WebRTCCallConstants.INVITE_LINK,
            NotificationServiceState.inviteLink
        )
        hungUpIntent.putExtra(
            "channel_id",
            NotificationServiceState.channelId
        )
        hungUpIntent.putExtra(
            WebRTCCallConstants.MESSAGE_UNIQUE_ID,
            intent.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
        )
        hungUpIntent.putExtra(
            WebRTCCallConstants.DEVICE_PAYLOAD,
            getDeviceDetails().toString()
        )

        val launchIntent = Intent(this, MainCallingActivity::class.java)
        launchIntent.action = Intent.ACTION_ANSWER
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        launchIntent.putExtra(
            "room_name",
            intent.getStringExtra("room_name")
        )
        launchIntent.putExtra(
            "call_type",
            intent.getStringExtra("call_type")
        )
        launchIntent.putExtra(
            WebRTCCallConstants.MESSAGE_UNIQUE_ID,
            intent.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
        )
        launchIntent.putExtra("answer_call", "answer_call")
        launchIntent.putExtra(
            WebRTCCallConstants.INVITE_LINK,
            NotificationServiceState.inviteLink
        )
        launchIntent.putExtra(
            "channel_id",
            NotificationServiceState.channelId
        )
        try {
            launchIntent.putExtra(
                "videoCallModel",
                intent.extras!!.getParcelable<Parcelable>("videoCallModel") as VideoCallModel
            )
        } catch (e: Exception) {
        }
        // FLAG_UPDATE_CURRENT rewrites the extras of any matching PendingIntent that already
        // exists. Because of that, a tap always delivers the details of the most recent start
        // request.
        val liveNotificationPendingIntent =
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingCancelIntent =
            PendingIntent.getBroadcast(this, 0, hungUpIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingLaunchIntent =
            PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteView.setTextViewText(
            R.id.name,
            intent.getStringExtra(WebRTCCallConstants.FULL_NAME)
        )
        // equals on a nullable String returns false for null. For example, a start intent without
        // CALL_TYPE, or with "AUDIO", shows "Incoming Audio Call".
        if (intent.getStringExtra(WebRTCCallConstants.CALL_TYPE).equals("VIDEO")) {
            remoteView.setTextViewText(R.id.callType, "Incoming Video Call")
        } else {
            remoteView.setTextViewText(R.id.callType, "Incoming Audio Call")
        }

        // The Answer and Decline buttons exist only in the custom layout, which is attached only
        // on API 26 and above.
        remoteView.setOnClickPendingIntent(R.id.btnAnswer, pendingLaunchIntent);
        remoteView.setOnClickPendingIntent(R.id.btnDecline, pendingCancelIntent);
        // From API 26 the notification uses the custom layout inside the system decoration, plus a
        // full-screen intent. Below API 26 it is a standard notification with a content intent and
        // a HANG UP action, and it has no answer button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationCompat.Builder(this, "IncomingCall")
            notification.setContentTitle(getString(R.string.app_name))
            notification.setTicker("Call_STATUS")
            notification.setContentText("IncomingCall")
            notification.setSmallIcon(R.mipmap.hippo_notif)
            // From API 26, sound and importance come from the channel, which is muted, so these
            // defaults and the priority take effect only on older platforms.
            notification.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND);
            notification.setCategory(NotificationCompat.CATEGORY_CALL)
            notification.setVibrate(null)
            notification.setOngoing(true)
            // Passing true marks this as high priority, so the system may launch the activity
            // straight away, for example when the screen is off or locked, instead of only showing
            // the notification.
            notification.setFullScreenIntent(liveNotificationPendingIntent, true)
            notification.priority = getPriority()
            notification.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            notification.setCustomContentView(remoteView)
            notification.setCustomBigContentView(remoteView)
            // Repeated incoming starts reuse id 1122 and replace this notification in place; the
            // ongoing path uses 1124.
            startForeground(
                1122,
                notification.build()
            )
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    NotificationChannel(
                        "IncomingCall",
                        "IncomingCall",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                notificationChannel.setSound(null, null)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        } else {
            // This builder has no channel id and is used only below API 26, where channels do not
            // exist.
            val notification = NotificationCompat.Builder(this)
            notification.setContentTitle(getString(R.string.app_name))
            notification.setTicker("Call_STATUS")
            notification.setContentText("IncomingCall")
            notification.setSmallIcon(R.mipmap.hippo_notif)
            notification.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.hippo_notif
                )
            )

            notification.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND);
            notification.setVibrate(null)
            notification.setContentIntent(liveNotificationPendingIntent)
            notification.setOngoing(true)
            notification.setCategory(NotificationCompat.CATEGORY_CALL)
            notification.priority = getPriority()
            // With no custom layout, the Decline PendingIntent is offered as a standard HANG UP
            // action button.
            val action =
                NotificationCompat.Action.Builder(
                    android.R.drawable.sym_action_chat,
                    "HANG UP",
                    pendingCancelIntent
                ).build()
            notification.addAction(action)
            startForeground(
                1122,
                notification.build()
            )
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    /**
     * Unlike the incoming path, a null intent or missing invite link is caught and printed here.
     * That leaves the previous inviteLink and channelId in place, and the notification is still
     * posted as id 1124.
     */
    private fun createOngoingCallNotification(intent: Intent?) {
        try {
            NotificationServiceState.inviteLink =
                intent?.getStringExtra(WebRTCCallConstants.INVITE_LINK)!!
            NotificationServiceState.channelId = intent.getLongExtra("channel_id", -1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The "NotificationService" channel is created below, before startForeground, so it
            // exists when the notification is posted. Its low importance keeps the notification in
            // the shade without a heads-up or sound.
            val notification = NotificationCompat.Builder(this, "NotificationService")
            notification.setContentTitle(getString(R.string.app_name))
            notification.setContentText("Ongoing Call")
            notification.setSmallIcon(R.mipmap.hippo_notif)
            notification.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.hippo_notif
                )
            )

            notification.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND);
            notification.setVibrate(null)
            notification.setOngoing(true)
            notification.priority = getPriority()
            val hungUpIntent = Intent(this, HungUpBroadcast::class.java)
            // The "action" value is the only field that differs from the decline intent built in
            // the incoming path.
            hungUpIntent.putExtra("action", "hungupCall")
            hungUpIntent.putExtra(
                WebRTCCallConstants.INVITE_LINK,
                NotificationServiceState.inviteLink
            )
            hungUpIntent.putExtra(
                "channel_id",
                NotificationServiceState.channelId
            )
            // This is null when the start intent lacks the extra or is itself null.
            hungUpIntent.putExtra(
                WebRTCCallConstants.MESSAGE_UNIQUE_ID,
                intent?.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
            )
            hungUpIntent.putExtra(
                WebRTCCallConstants.DEVICE_PAYLOAD,
                getDeviceDetails().toString()
            )
            // This intent has the same component and request code 0 as the incoming decline
            // intent, so both resolve to one PendingIntent. With FLAG_UPDATE_CURRENT the newest
            // extras win, for example "hungupCall" replaces "rejectCall".
            val pendingCancelIntent =
                PendingIntent.getBroadcast(
                    this,
                    0,
                    hungUpIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                );
            val action =
                NotificationCompat.Action.Builder(
                    android.R.drawable.sym_action_chat,
                    "HANG UP",
                    pendingCancelIntent
                ).build()
            notification.addAction(action)
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    NotificationChannel(
                        "NotificationService",
                        "NotificationService",
                        NotificationManager.IMPORTANCE_LOW
                    )
                notificationChannel.setSound(null, null)
                notificationManager.createNotificationChannel(notificationChannel)
            }

            startForeground(
                1124,
                notification.build()
            )
        } else {
            // The pre-API 26 version carries the same content and HANG UP action, with no channel.
            val notification = NotificationCompat.Builder(this)
            notification.setContentTitle(getString(R.string.app_name))
            notification.setContentText("Ongoing Call")
            notification.setSmallIcon(R.mipmap.hippo_notif)
            notification.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.hippo_notif
                )
            )

            notification.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND);
            notification.setVibrate(null)
            notification.setOngoing(true)
            val hungUpIntent = Intent(this, HungUpBroadcast::class.java)
            hungUpIntent.putExtra("action", "hungupCall")
            hungUpIntent.putExtra(
                WebRTCCallConstants.INVITE_LINK,
                NotificationServiceState.inviteLink
            )
            hungUpIntent.putExtra(
                "channel_id",
                NotificationServiceState.channelId
            )
            hungUpIntent.putExtra(
                WebRTCCallConstants.MESSAGE_UNIQUE_ID,
                intent?.getStringExtra(WebRTCCallConstants.MESSAGE_UNIQUE_ID)
            )
            hungUpIntent.putExtra(
                WebRTCCallConstants.DEVICE_PAYLOAD,
                getDeviceDetails().toString()
            )
            val pendingCancelIntent =
                PendingIntent.getBroadcast(
                    this,
                    0,
                    hungUpIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                );
            val action =
                NotificationCompat.Action.Builder(
                    android.R.drawable.sym_action_chat,
                    "HANG UP",
                    pendingCancelIntent
                ).build()
            notification.addAction(action)
            notification.priority = getPriority()
            startForeground(
                1124,
                notification.build()
            )
        }
    }

    /**
     * onDestroy clears the two running flags and unregisters both receivers. inviteLink, channelId
     * and muid in NotificationServiceState keep their values.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationServiceState.isConferenceServiceRunning = false
        NotificationServiceState.isConferenceConnected = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallTerminated);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mInternetIssue);
    }

    /**
     * The maximum notification priority, PRIORITY_MAX, on every platform level.
     */
    private fun getPriority(): Int {
        return NotificationCompat.PRIORITY_MAX
    }

    /**
     * Builds a new JSON object on each call, holding the device id, device_type 1, a fixed
     * app_version string and CommonData's device details. The hang-up message embeds it as an
     * object, and the hang-up intents carry it as text.
     */
    private fun getDeviceDetails(): JSONObject {
        val deviceDetails = JSONObject()
        deviceDetails.put("device_id", UniqueIMEIID.getUniqueIMEIId(this))
        deviceDetails.put("device_type", 1)
        deviceDetails.put("app_version", "2.5.6")
        deviceDetails.put("device_details", CommonData.deviceDetails(this))
        return deviceDetails
    }
}
