package com.eltabex.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One payment line of a saved plan, passed between screens as a Serializable.
 */
class PaymentData : Serializable {
    /**
     * Null when the key is absent.
     */
    @SerializedName("transaction_id")
    var transactionId: String? = null
}
