/*
 * Holds a plan as JSON data; snake_case keys map to camelCase properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any key except scheduled_time is missing; a missing scheduled_time becomes
 * null.
 */
@Serializable
data class PlanOut(
    val id: Int,
    val name: String,
    @SerialName("scheduled_days") val scheduledDays: List<Int>,
    @SerialName("scheduled_time") val scheduledTime: String? = null,
    val exercises: List<PlanExerciseOut>,
    @SerialName("in_use") val inUse: Boolean,
)
