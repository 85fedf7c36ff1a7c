package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One suggested exercise with its optional targets. */
@Serializable
data class SuggestedExerciseOut(
    @SerialName("target_sets") val targetSets: Int? = null,
    @SerialName("target_reps") val targetReps: Int? = null,
    @SerialName("target_load") val targetLoad: Double? = null,
    @SerialName("target_rest") val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
    val exercise: ExerciseOut,
    val group: String,
    @SerialName("superset_with_previous") val supersetWithPrevious: Boolean = false,
)
