package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name and main_muscle_id must be present when decoding; fields equal to their defaults are
 * left out when encoding unless encodeDefaults is enabled.
 */
@Serializable
data class ExerciseIn(
    val name: String,
    val description: String = "",
    @SerialName("main_muscle_id") val mainMuscleId: Int,
    @SerialName("secondary_muscle_ids") val secondaryMuscleIds: List<Int> = emptyList(),
    val equipment: String = "barbell",
    val difficulty: String = "beginner",
    @SerialName("movement_type") val movementType: String = "compound",
    val mechanics: String = "push",
    @SerialName("unit_type") val unitType: String = "load",
    @SerialName("is_bodyweight") val isBodyweight: Boolean = false,
    @SerialName("bodyweight_ratio") val bodyweightRatio: Double = 1.0,
)
