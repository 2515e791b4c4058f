package com.eltabex.model.payment

import com.google.gson.annotations.SerializedName

/**
 * A saved payment plan. type 2 is a Business plan; userId is the agent who made it; updatedAt is
 * UTC as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
 */
class PlanData {
    @SerializedName("plan_id")
    var planId: Int? = null
    @SerializedName("plan_name")
    var planName: String? = null
    @SerializedName("full_name")
    var fullName: String? = null
    @SerializedName("type")
    var type = 0
    @SerializedName("user_id")
    var userId = 0
    /**
     * DateUtils.utcToLocalTZ reads this pattern; text in any other form gives null.
     */
    @SerializedName("updated_at")
    var updatedAt: String? = null
}
