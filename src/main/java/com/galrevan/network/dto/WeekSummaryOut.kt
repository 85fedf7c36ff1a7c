package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Aggregated history view for a calendar week. */
@Serializable
data class WeekSummaryOut(
    val start: String,
    val end: String,
    @SerialName("workout_count") val workoutCount: Int,
    @SerialName("set_count") val setCount: Int,
    @SerialName("duration_seconds") val durationSeconds: Int,
    val days: List<WeekDayOut>,
)
