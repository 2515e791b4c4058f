package com.eltabex.utils

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * An id of this device: its ANDROID_ID, or where it has none an id made once and kept in the
 * app's own preferences file.
 */
object UniqueIMEIID {
    @JvmStatic
    fun getUniqueIMEIId(context: Context?): String {
        // A non-null ANDROID_ID is returned as it is; context must not be null or this throws.
        Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID)?.let { return it }
        val prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        // The first call without ANDROID_ID makes and stores a random UUID, and later calls read
        // the same one back.
        return prefs.getString("id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
    }
}
