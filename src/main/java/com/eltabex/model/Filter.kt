package com.eltabex.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chosen value of a FilterModel list, such as an agent's user id; equal when the ids are.
 * Serializable like FilterModel itself.
 */
data class Filter(@SerializedName("id") val id: Int) : Serializable
