/*
 * Holds the exercise option lists that kotlinx.serialization decodes, one list for each category.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case keys to these properties, and since no field has a default, decoding
 * fails if any key is missing.
 */
@Serializable
data class ExerciseOptionsOut(
    @SerialName("muscle_groups") val muscleGroups: List<MuscleGroupOut>,
    val equipment: List<ChoiceOut>,
    val difficulty: List<ChoiceOut>,
    @SerialName("movement_type") val movementType: List<ChoiceOut>,
    val mechanics: List<ChoiceOut>,
    @SerialName("unit_type") val unitType: List<ChoiceOut>,
)
