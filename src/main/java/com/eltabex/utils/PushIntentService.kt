package com.eltabex.utils

import android.app.IntentService
import android.content.Intent
import com.eltabex.activities.FuguChatActivity
import com.eltabex.fcm.PushHandler
import com.eltabex.fcm.SendReplyMessage
import org.json.JSONObject

/**
 * Target of the push notifications' content and REPLY actions: a typed reply is sent for the
 * push's channel; a tap opens that channel's chat (or the app, for verification and missed-call
 * pushes, which are marked is_promotional).
 */
class PushIntentService : IntentService("PushIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // The json extra is required: a missing one throws before anything is sent or opened.
        val data = JSONObject(intent!!.getStringExtra("json")!!)
        val reply = PushHandler.Reply.getReplyMessage(intent)
        // A reply action ends here and opens no screen.
        if (reply != null) {
            SendReplyMessage(this).sendMessage(data, reply.toString())
            return
        }
        val open = if (intent.getBooleanExtra("is_promotional", false)) {
            // Null when the package has no launcher activity, in which case !! throws.
            packageManager.getLaunchIntentForPackage(packageName)!!
        } else {
            Intent(this, FuguChatActivity::class.java)
                    .putExtra("btnHistory", false)
                    .putExtra("conversation", data.toString())
        }
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(open)
    }
}
