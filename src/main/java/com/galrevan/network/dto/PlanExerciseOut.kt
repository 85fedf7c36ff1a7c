/*
 * Holds one exercise entry of a plan as read from JSON, mapping snake_case keys to properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without id, exercise or superset_with_previous, since only the target fields
 * default to null.
 */
@Serializable
data class PlanExerciseOut(
    @SerialName("target_sets") val targetSets: Int? = null,
    @SerialName("target_reps") val targetReps: Int? = null,
    @SerialName("target_load") val targetLoad: Double? = null,
    @SerialName("target_rest") val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
    val id: Int,
    val exercise: ExerciseOut,
    @SerialName("superset_with_previous") val supersetWithPrevious: Boolean,
)
