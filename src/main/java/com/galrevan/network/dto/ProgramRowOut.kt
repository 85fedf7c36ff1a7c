package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One exercise of a program day, with its optional targets. */
@Serializable
data class ProgramRowOut(
    @SerialName("exercise_id") val exerciseId: Int,
    val exercise: ExerciseOut,
    val group: String,
    @SerialName("target_sets") val targetSets: Int? = null,
    @SerialName("target_reps") val targetReps: Int? = null,
    @SerialName("target_rest") val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
    @SerialName("superset_with_previous") val supersetWithPrevious: Boolean = false,
)
