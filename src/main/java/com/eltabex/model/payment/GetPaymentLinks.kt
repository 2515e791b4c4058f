/*
 * Mutable request holding an access token, a plan id and a list of integer types.
 */
package com.eltabex.model.payment

import java.util.ArrayList

data class GetPaymentLinks(
    var access_token: String,
    var plan_id: Int,
    var type_array : ArrayList<Int>,
)
