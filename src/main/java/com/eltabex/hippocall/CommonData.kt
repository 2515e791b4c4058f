package com.eltabex.hippocall

import android.content.Context
import com.eltabex.BuildConfig
import com.eltabex.utils.UniqueIMEIID
import org.json.JSONObject

/**
 * Device data for call signalling, built on the app's own (utils.UniqueIMEIID,
 * database.CommonData).
 */
object CommonData {

    /**
     * device_id comes from here, and ParseMessage compares it across messages, so it must be the
     * same on every call.
     */
    fun getUniqueIMEIId(context: Context): String = UniqueIMEIID.getUniqueIMEIId(context)

    /**
     * The device_payload of a call message. Its device_id is what ParseMessage compares to tell
     * an answer on another device of the same user.
     */
    fun deviceDetails(context: Context): JSONObject = JSONObject()
            .put("device_id", getUniqueIMEIId(context))
            .put("device_type", 1)
            .put("app_version", BuildConfig.VERSION_NAME)
            .put("device_details", com.eltabex.database.CommonData.deviceDetails(context))
}
