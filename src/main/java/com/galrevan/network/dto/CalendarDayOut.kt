/*
 * Serializable record of one date string and its count, read from the JSON key workout_count.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CalendarDayOut(
    val date: String,
    @SerialName("workout_count") val workoutCount: Int,
)
