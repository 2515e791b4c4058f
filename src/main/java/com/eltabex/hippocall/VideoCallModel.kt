package com.eltabex.hippocall

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One call as the call screens and the call service pass it around. opponentId and userId are
 * what the builder gives (ParseMessage passes -1 for an unknown userId); callType is "VIDEO" or
 * "AUDIO"; signalChannel is the Faye channel the call's signalling came on ("" when unknown).
 */
@Parcelize
class VideoCallModel(
        val channelId: Long,
        val userThumbnailImage: String,
        val fullName: String,
        val opponentId: Int,
        val userId: Long,
        val callerName: String,
        val turnApiKey: String,
        val turnUserName: String,
        val turnCredential: String,
        val stunServers: ArrayList<String>,
        val turnServers: ArrayList<String>,
        val activityLaunchState: String,
        val muid: String,
        var callType: String?,
        val inviteLink: String,
        val signalChannel: String,
        val myName: String?,
        val myImage: String?
) : Parcelable
