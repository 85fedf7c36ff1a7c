/*
 * Holds one exercise entry read from or written as JSON, with snake_case keys mapped to camelCase
 * properties by @SerialName.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only mainMuscle has a default, so JSON missing main_muscle decodes as null; any other missing
 * key fails decoding.
 */
@Serializable
data class ExerciseListOut(
    val id: Int,
    val name: String,
    @SerialName("unit_type") val unitType: String,
    @SerialName("is_bodyweight") val isBodyweight: Boolean,
    @SerialName("main_muscle") val mainMuscle: String? = null,
    val equipment: String,
    @SerialName("is_custom") val isCustom: Boolean,
)
