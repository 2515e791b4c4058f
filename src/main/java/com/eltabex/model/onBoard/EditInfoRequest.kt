/*
 * Request body pairing an access token and user id with a list of custom fields.
 */
package com.eltabex.model.onBoard

import java.util.ArrayList

data class EditInfoRequest(
    val access_token: String,
    val en_user_id: String,
    val custom_fields: ArrayList<CustomField>
)
