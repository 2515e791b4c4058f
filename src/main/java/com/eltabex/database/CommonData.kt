package com.eltabex.database

import android.content.Context
import android.os.Build
import com.eltabex.HippoApplication
import io.paperdb.Paper
import org.json.JSONObject
import java.io.File
import kotlin.concurrent.thread

/**
 * Where the signed-in user's data is stored, and the calls that clear it.
 */
object CommonData {
    /** The Paper book of the user's data (the logger keeps its own book, "logs"). */
    const val name = "hippo_agent"

    /** Deletes every entry of the user's book and of Paper's default book. */
    @JvmStatic
    fun clearData() {
        // listFiles gives null when the folder is missing, so a book that was never written is
        // skipped.
        for (book in listOf(Paper.book(name), Paper.book())) {
            File(book.getPath("")).parentFile?.listFiles()?.forEach { it.delete() }
        }
    }

    /** Drops channelId from the saved channel list, the ChannelInfo table (Room: off the main thread). */
    fun removeNotificationChannel(channelId: Int) {
        // The database is fetched on the calling thread and only the delete runs on the new
        // thread, so this returns before the row is gone.
        val database = AppDatabase.getAppDataBase(HippoApplication.getInstance())
        thread { database.channelInfoDao().deleteChannelInfo(channelId) }
    }

    /** A user of a business that pushes deals to the Bulbul CRM (crmIntegrationType 1). */
    fun isBkUser(): Boolean = HippoApplication.getInstance().userData?.businessProperty?.crmIntegrationType == 1

    /** This device's make, model, Android version and screen size in pixels. */
    fun deviceDetails(context: Context): JSONObject = JSONObject()
        .put("manufacturer", Build.MANUFACTURER)
        .put("model", Build.MODEL)
        .put("os_version", Build.VERSION.RELEASE)
        .put("screen", context.resources.displayMetrics.run { "${widthPixels}x$heightPixels" })
}
