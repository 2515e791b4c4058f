package com.eltabex.model.onBoard

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * One field of the onboarding form. fieldType is TEXT, NUMBER, EMAIL, TELEPHONE, TEXTAREA,
 * DOCUMENT or ACTION_BUTTON_DONE; a DOCUMENT field holds its files in valueJson, at most
 * maximumAttachment of them. isError and errorMsg are the form's own check, never on the wire.
 */
class CustomField {
    @SerializedName("field_type")
    var fieldType = ""
    @SerializedName("title")
    var title = ""
    @SerializedName("is_required")
    var isRequired = false
    @SerializedName("value")
    var value: String? = null
    @SerializedName("placeholder")
    var placeholder: String? = null
    /**
     * Null until filled; only DOCUMENT fields use it, and its size is held to maximumAttachment.
     */
    @SerializedName("value_json")
    var valueJson: ArrayList<ImageObj>? = null
    @SerializedName("maximum_attachment")
    var maximumAttachment: Int? = null
    /**
     * Gson skips transient fields, so the form's check is neither sent nor read back.
     */
    @Transient
    var isError = false
    @Transient
    var errorMsg: String? = null
}
