/*
 * Parcelable title and link pair whose parceling is generated by @Parcelize; both fields default
 * to empty strings.
 */
package com.eltabex.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AnalyticsDatum(
        var title : String ?="",
        var link : String ?= ""
) :Parcelable
