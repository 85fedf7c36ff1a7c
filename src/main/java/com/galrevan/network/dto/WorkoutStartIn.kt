/*
 * Serializable payload with an optional plan_id and uuid, each defaulting to null, so decoding
 * accepts missing keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WorkoutStartIn(
    @SerialName("plan_id") val planId: Int? = null,
    val uuid: String? = null,
)
