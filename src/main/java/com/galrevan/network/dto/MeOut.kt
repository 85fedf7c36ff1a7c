/*
 * Holds the signed-in user's account data and settings as decoded from JSON by
 * kotlinx.serialization, with @SerialName mapping snake_case keys to these camelCase properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only username, language, unit, theme and bodyweight have defaults, so only they may be missing
 * from the JSON and then become null; if any other key is missing, decoding throws.
 */
@Serializable
data class MeOut(
    val id: Int,
    val email: String,
    val username: String? = null,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    val language: String? = null,
    val unit: String? = null,
    val theme: String? = null,
    val bodyweight: Double? = null,
    @SerialName("last_pause") val lastPause: Int,
    @SerialName("profile_completed") val profileCompleted: Boolean,
    @SerialName("auto_rest_timer") val autoRestTimer: Boolean,
    @SerialName("deload_advice") val deloadAdvice: Boolean,
    @SerialName("has_usable_password") val hasUsablePassword: Boolean,
    @SerialName("date_joined") val dateJoined: String,
)
