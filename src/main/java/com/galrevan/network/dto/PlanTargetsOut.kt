/*
 * Holds workout plan target values mapped from snake_case JSON keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes as null rather than failing.
 */
@Serializable
data class PlanTargetsOut(
    @SerialName("target_sets") val targetSets: Int? = null,
    @SerialName("target_reps") val targetReps: Int? = null,
    @SerialName("target_load") val targetLoad: Double? = null,
    @SerialName("target_rest") val targetRest: Int? = null,
    @SerialName("target_duration_seconds") val targetDurationSeconds: Int? = null,
)
