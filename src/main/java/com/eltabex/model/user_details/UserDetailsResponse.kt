/*
 * Gson fills these fields from the getUserDetails body; as a CommonResponse, its statusCode is
 * checked by ResponseResolver before success sees data.
 */
package com.eltabex.model.user_details

import com.eltabex.retrofit.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of getUserDetails: the visitor under data[0], with contact details, UTM sources and the
 * channel's journey.
 */
class UserDetailsResponse : CommonResponse() {
    @SerializedName("data")
    var data = ArrayList<UserDetail>()

    class UserDetail {
        @SerializedName("full_name")
        var fullName: String? = null
        @SerializedName("last_seen")
        var lastSeen: String? = null
        @SerializedName("first_seen")
        var firstSeen: String? = null
        @SerializedName("phone_number")
        var phoneNumber: String? = null
        @SerializedName("email")
        var email: String? = null
        // As with data, these start non-null, so a body that omits their keys still leaves an
        // object and a list to read.
        @SerializedName("utm_sources")
        var utmSources = UtmSources()
        @SerializedName("channel_journey")
        var channelJourney = ArrayList<CJourney>()
    }
}
