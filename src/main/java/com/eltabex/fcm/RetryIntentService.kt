package com.eltabex.fcm

import android.app.IntentService
import android.content.Intent
import org.json.JSONObject

/**
 * RETRY action of a "Message sending failed!" notification: sends the failed reply
 * (push_message of the recreated push) to its channel again.
 */
class RetryIntentService : IntentService("RetryIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // Both !! throw when the intent or its "json" extra is missing; this runs on the
        // IntentService worker thread.
        val data = JSONObject(intent!!.getStringExtra("json")!!)
        // optString gives "" when push_message is absent.
        SendReplyMessage(this).sendMessage(data, data.optString("push_message"))
    }
}
