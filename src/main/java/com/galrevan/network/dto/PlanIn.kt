/*
 * Models a named plan for JSON, mapping the schedule fields to snake_case keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name is required when decoding; any absent key takes the default below.
 */
@Serializable
data class PlanIn(
    val name: String,
    @SerialName("scheduled_days") val scheduledDays: List<Int> = emptyList(),
    @SerialName("scheduled_time") val scheduledTime: String? = null,
    val exercises: List<PlanExerciseIn> = emptyList(),
)
