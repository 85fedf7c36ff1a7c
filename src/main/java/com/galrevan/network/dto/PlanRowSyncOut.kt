/*
 * Models one plan row in a sync payload: an exercise at a set position, optional target values,
 * and whether it joins a superset with the row before it.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, id, exercise_id and order must be present or decoding fails; absent target fields
 * become null and superset_with_previous becomes false.
 */
@Serializable
data class PlanRowSyncOut(
    @SerialName("target_sets") val targetSets: Int? = null,
    @SerialName("target_reps") val targetReps: Int? = null,
    @SerialName("target_load") val targetLoad: Double? = null,
    @SerialName("target_rest") val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
    val id: Int,
    @SerialName("exercise_id") val exerciseId: Int,
    val order: Int,
    @SerialName("superset_with_previous") val supersetWithPrevious: Boolean = false,
)
