package com.eltabex.model.payment

import com.eltabex.retrofit.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of the payment plan calls: the saved plans under data.
 */
class SavedPlanResponse : CommonResponse() {
    /**
     * Null when the answer carries no data.
     */
    @SerializedName("data")
    var data: ArrayList<PlanData>? = null
}
