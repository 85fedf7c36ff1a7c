/*
 * Serializable payload mapping snake_case JSON keys to an exercise reference, optional target
 * values and a superset flag.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null targets or a false superset flag, but exercise_id has no default, so
 * input missing it fails to decode.
 */
@Serializable
data class PlanExerciseIn(
    @SerialName("target_sets")             val targetSets: Int? = null,
    @SerialName("target_reps")             val targetReps: Int? = null,
    @SerialName("target_load")             val targetLoad: Double? = null,
    @SerialName("target_rest")             val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
    @SerialName("exercise_id")             val exerciseId: Int,
    @SerialName("superset_with_previous")  val supersetWithPrevious: Boolean = false,
)
