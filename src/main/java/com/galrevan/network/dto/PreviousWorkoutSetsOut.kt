/*
 * Holds a previous workout's id, its start time as a string, and its sets; none has a default, so
 * all three JSON keys are required.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreviousWorkoutSetsOut(
    @SerialName("workout_id") val workoutId: Int,
    @SerialName("started_at") val startedAt: String,
    val sets: List<SetOut>,
)
