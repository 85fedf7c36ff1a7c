/*
 * Holds one point of a progress series in serializable form, mapping the JSON snake_case keys onto
 * Kotlin properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only estimated1rm has a default, so input without estimated_1rm still decodes, while every other
 * field is required.
 */
@Serializable
data class ProgressPointOut(
    val date: String,
    @SerialName("workout_count") val workoutCount: Int,
    @SerialName("set_count") val setCount: Int,
    @SerialName("rep_count") val repCount: Int,
    val volume: Double,
    @SerialName("duration_seconds") val durationSeconds: Int,
    @SerialName("estimated_1rm") val estimated1rm: Double? = null,
)
