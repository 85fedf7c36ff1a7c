/*
 * Serializable request body where every field is nullable and defaults to null, so callers set
 * only the values they change.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MePatchIn(
    @SerialName("last_pause") val lastPause: Int? = null,
    @SerialName("auto_rest_timer") val autoRestTimer: Boolean? = null,
    @SerialName("deload_advice") val deloadAdvice: Boolean? = null,
    val username: String? = null,
    val bodyweight: Double? = null,
    val unit: String? = null,
    val language: String? = null,
    val theme: String? = null,
)
