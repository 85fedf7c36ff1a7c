/*
 * Describes a partial update to an exercise as a serializable body, with snake_case JSON keys
 * mapped to Kotlin properties through SerialName.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a caller sets only what changes; whether untouched nulls get
 * written depends on the Json instance's encodeDefaults and explicitNulls settings.
 */
@Serializable
data class ExercisePatchIn(
    val name: String? = null,
    val description: String? = null,
    @SerialName("main_muscle_id") val mainMuscleId: Int? = null,
    @SerialName("secondary_muscle_ids") val secondaryMuscleIds: List<Int>? = null,
    val equipment: String? = null,
    val difficulty: String? = null,
    @SerialName("movement_type") val movementType: String? = null,
    val mechanics: String? = null,
    @SerialName("unit_type") val unitType: String? = null,
    @SerialName("is_bodyweight") val isBodyweight: Boolean? = null,
    @SerialName("bodyweight_ratio") val bodyweightRatio: Double? = null,
)
