/*
 * Serializable response holding a month string, its list of CalendarDayOut entries and two
 * week-streak counts, each mapped from a snake_case JSON key.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CalendarOut(
    val month: String,
    val days: List<CalendarDayOut>,
    @SerialName("current_streak_weeks") val currentStreakWeeks: Int,
    @SerialName("best_streak_weeks") val bestStreakWeeks: Int,
)
