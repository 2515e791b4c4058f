package com.eltabex.model.LoginResponse

import com.google.gson.annotations.SerializedName

/**
 * A tag of the business; status 1 marks it assigned to the channel, 0 not. Equal when tagId is,
 * so Tag(tagId) finds the tag in a list.
 */
class Tag(@SerializedName("tag_id") var tagId: Int? = null) {
    @SerializedName("tag_name")
    var tagName: String = ""
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("color_code")
    var colorCode: String? = null

    /**
     * Only tagId is compared, so two tags with a null id are equal.
     */
    override fun equals(other: Any?) = other is Tag && other.tagId == tagId

    /**
     * A null tagId hashes to 0, consistent with equals.
     */
    override fun hashCode() = tagId ?: 0
}
