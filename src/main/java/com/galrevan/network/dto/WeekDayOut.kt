package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One day of the week summary: its date and how many workouts it holds. */
@Serializable
data class WeekDayOut(
    val date: String,
    @SerialName("workout_count") val workoutCount: Int,
)
