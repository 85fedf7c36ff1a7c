/*
 * Holds one exercise record for sync, serialized with kotlinx.serialization, where multiword
 * properties map to snake_case JSON keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any key except main_muscle_id is absent, since only mainMuscleId has a
 * default; a missing one becomes null. updatedAt stays an unparsed string.
 */
@Serializable
data class ExerciseSyncOut(
    val id: Int,
    val name: String,
    val names: Map<String, String>,
    val description: String,
    @SerialName("unit_type") val unitType: String,
    @SerialName("is_bodyweight") val isBodyweight: Boolean,
    @SerialName("bodyweight_ratio") val bodyweightRatio: Double,
    @SerialName("main_muscle_id") val mainMuscleId: Int? = null,
    @SerialName("secondary_muscle_ids") val secondaryMuscleIds: List<Int>,
    val equipment: String,
    val difficulty: String,
    @SerialName("movement_type") val movementType: String,
    val mechanics: String,
    @SerialName("is_custom") val isCustom: Boolean,
    @SerialName("updated_at") val updatedAt: String,
    val deleted: Boolean
)
