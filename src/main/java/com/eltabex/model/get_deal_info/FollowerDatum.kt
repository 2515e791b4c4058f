/*
 * Parcelable holder for a follower's nullable name, which defaults to empty, and its integer id.
 */
package com.eltabex.model.get_deal_info

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FollowerDatum(
    var name: String? = "",
    var followerId: Int
    ): Parcelable
