package com.eltabex.model.user_details

import com.google.gson.annotations.SerializedName

/**
 * One step of a visitor's journey through the site, or a date header row when isHeader (a row of
 * the journey screen only, never on the wire).
 */
class CJourney(
    @Transient var isHeader: Boolean = false,
    @SerializedName("date") var date: String = ""
) {
    /**
     * isHeader is transient, so Gson never sets it, and rows read from the server are steps.
     */
    @SerializedName("description")
    var description: String? = null
    @SerializedName("link")
    var link: String? = null
}
