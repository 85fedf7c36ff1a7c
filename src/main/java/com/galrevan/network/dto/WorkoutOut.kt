/*
 * Holds one workout decoded from JSON by kotlinx.serialization, with SerialName mapping snake_case
 * keys onto the Kotlin properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent and then decode as null, or false for isExtra; id, uuid,
 * startedAt, updatedAt and isFinished have no default, so decoding fails if any is missing, and
 * timestamps stay unparsed strings.
 */
@Serializable
data class WorkoutOut(
    val id: Int,
    val uuid: String,
    @SerialName("plan_id") val planId: Int? = null,
    @SerialName("plan_name") val planName: String? = null,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String? = null,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("is_finished") val isFinished: Boolean,
    @SerialName("current_exercise") val currentExercise: ExerciseOut? = null,
    val position: Int? = null,
    @SerialName("exercise_count") val exerciseCount: Int? = null,
    @SerialName("previous_exercise") val previousExercise: ExerciseOut? = null,
    @SerialName("next_exercise") val nextExercise: ExerciseOut? = null,
    val targets: PlanTargetsOut? = null,
    val superset: SupersetOut? = null,
    @SerialName("is_extra") val isExtra: Boolean = false,
    @SerialName("plan_exercise") val planExercise: ExerciseOut? = null,
)
