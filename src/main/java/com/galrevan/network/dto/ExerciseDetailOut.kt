/*
 * Holds the JSON shape of one exercise's full details, decoded with kotlinx.serialization.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case JSON keys to these properties; only mainMuscle has a default, so it
 * may be missing or null, while a missing key for any other property makes decoding throw.
 */
@Serializable
data class ExerciseDetailOut(
    val id: Int,
    val name: String,
    @SerialName("unit_type") val unitType: String,
    @SerialName("is_bodyweight") val isBodyweight: Boolean,
    @SerialName("main_muscle") val mainMuscle: String? = null,
    val equipment: String,
    val description: String,
    @SerialName("main_muscle_id") val mainMuscleId: Int,
    @SerialName("secondary_muscle_ids") val secondaryMuscleIds: List<Int>,
    val difficulty: String,
    @SerialName("movement_type") val movementType: String,
    val mechanics: String,
    @SerialName("bodyweight_ratio") val bodyweightRatio: Double,
    @SerialName("is_custom") val isCustom: Boolean,
    @SerialName("can_edit") val canEdit: Boolean,
)
