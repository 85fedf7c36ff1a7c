/*
 * Serializable summary of training totals over a period, with snake_case JSON keys mapped to
 * camelCase properties and a list of point entries.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only start may be omitted from the JSON, in which case it decodes as null.
 */
@Serializable
data class ProgressSummaryOut(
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
)
