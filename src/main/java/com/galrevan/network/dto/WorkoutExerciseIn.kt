/*
 * Serializable exercise input whose exercise_id may be absent, decoding as null.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WorkoutExerciseIn(
    @SerialName("exercise_id") val exerciseId: Int? = null,
)
