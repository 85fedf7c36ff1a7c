/*
 * Holds one exercise decoded from JSON, mapping snake_case keys to camelCase properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only main_muscle may be missing and then decodes as null; a missing key for any other field
 * fails decoding.
 */
@Serializable
data class ExerciseOut(
    val id: Int,
    val name: String,
    @SerialName("unit_type") val unitType: String,
    @SerialName("is_bodyweight") val isBodyweight: Boolean,
    @SerialName("main_muscle") val mainMuscle: String? = null,
    val equipment: String,
)
