/*
 * Holds one exercise's progress over a period as a serializable payload of totals, chart points,
 * exercise details and records, with snake_case JSON keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only start has a default, so it may be missing from the JSON; decoding fails if any other field
 * is missing.
 */
@Serializable
data class ExerciseProgressOut(
    val period: String,
    val start: String? = null,
    val end: String,
    val unit: String,
    @SerialName("workout_count") val workoutCount: Int,
    @SerialName("set_count") val setCount: Int,
    @SerialName("rep_count") val repCount: Int,
    val volume: Double,
    @SerialName("duration_seconds") val durationSeconds: Int,
    val points: List<ProgressPointOut>,
    val exercise: ExerciseOut,
    val records: RecordsOut,
)
