/*
 * Sends an agent's reply, typed into a push notification, to that notification's conversation, and
 * then clears or restores the notification. sendMessage builds the message JSON from the logged-in
 * user's data. It wraps that JSON with the access token, en_user_id and the channel_id read from
 * the push data, then queues the request without blocking the caller. When the request completes,
 * a success clears everything stored for that channel's notifications, and a failure shows the
 * push again with the same text.
 */
package com.eltabex.fcm

import android.content.Context
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.database.CommonData
import com.eltabex.datastructure.UserType
import com.eltabex.model.payment.PaymentModel
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.DateUtils
import com.eltabex.utils.filelogger.Logger
import java.util.Date
import java.util.UUID
import org.json.JSONObject

class SendReplyMessage(var context: Context) {

    fun sendMessage(data: JSONObject, message:String)
    {

            val localDate = DateUtils.getFormattedDate(Date())
            val messageJson = JSONObject()
            messageJson.put("full_name", HippoApplication.getInstance().userData.fullName)
            // The muid is a random UUID joined by a dot to the current epoch milliseconds, so each
            // reply carries a distinct id.
            messageJson.put("muid", "${UUID.randomUUID()}.${Date().time}")
            messageJson.put("is_message_expired", 0)
            messageJson.put("message", message)
            messageJson.put("message_type", 1)
            messageJson.put("user_type", UserType.AGENT.getOrdinal())
            // The current local time is formatted first and then converted, so date_time is sent
            // in UTC.
            messageJson.put("date_time", DateUtils.getInstance().convertToUTC(localDate))
            messageJson.put("is_typing", 0)
            messageJson.put("message_status", 4)
            messageJson.put("user_id", HippoApplication.getInstance().userData.userId)
            messageJson.put("user_type", UserType.AGENT.getOrdinal())

            val params = CommonParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData.accessToken)
                .add("en_user_id", HippoApplication.getInstance().userData.enUserId)
                .add("channel_id", data.optInt("channel_id"))
                .add("data", messageJson)
                .build()
            // the access token is kept out of the request log
            Logger.apiRequest("/api/conversation/sendMessage", Gson().toJson(params.map.filterKeys { it != "access_token" }))
            RestClient.getApiInterface().sendReply(params.map).enqueue(object : ResponseResolver<PaymentModel>() {
                // The callbacks run only after the request finishes, never inside sendMessage, and
                // each one reads the channel id from data again.
                override fun success(t: PaymentModel?) {
                    Logger.apiResponse("/api/conversation/sendMessage", "")

                    clearNotification(data.optInt("channel_id"))
                }

                override fun failure(error: APIError) {
                    // show the notification again so the reply can be retried
                    PushHandler().recreatePush(context, data.optInt("channel_id"), message)
                    Logger.apiFailed("/api/conversation/sendMessage", error.message)
                }

            })
    }

    /**
     * Clears the shown notifications, then the stored ones, then the saved channel record. If any
     * step throws, its stack trace is printed and the steps after it are skipped.
     */
    private fun clearNotification(channelId: Int) {
        try {
            NotificationUtils.clearNotifications(context, channelId)
            NotificationDatabase.removeNotifications(channelId)
            CommonData.removeNotificationChannel(channelId)
        }
        catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
