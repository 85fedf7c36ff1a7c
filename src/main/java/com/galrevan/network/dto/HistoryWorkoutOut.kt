package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One workout of the history, with its aggregates over working sets. */
@Serializable
data class HistoryWorkoutOut(
    val id: Int,
    @SerialName("plan_name") val planName: String? = null,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String? = null,
    @SerialName("duration_seconds") val durationSeconds: Int,
    @SerialName("set_count") val setCount: Int,
    @SerialName("exercise_count") val exerciseCount: Int,
    val volume: Double,
    val unit: String,
)
