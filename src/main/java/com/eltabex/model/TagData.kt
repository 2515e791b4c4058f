package com.eltabex.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A tag on a channel, handed to the info screens as a Parcelable. Equal when tag_id is, so
 * TagData(tagId) finds the tag in a list.
 */
@Parcelize
class TagData(
    @SerializedName("tag_id") var tag_id: String? = null,
    @SerializedName("tag_name") var tag_name: String = "",
    @SerializedName("color_code") var color_code: String? = null,
    @SerializedName("is_enabled") var is_enabled: String? = null
) : Parcelable {

    /**
     * Only tag_id is compared, so tags that differ in name or colour are still equal.
     */
    override fun equals(other: Any?) = other is TagData && other.tag_id == tag_id

    /**
     * A null tag_id hashes to 0, consistent with equals.
     */
    override fun hashCode() = tag_id.hashCode()
}
