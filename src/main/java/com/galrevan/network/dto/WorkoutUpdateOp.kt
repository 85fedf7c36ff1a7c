package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `workout.update` push operation carrying the workout's cursor columns. Absent cursor fields
 * default to `null`.
 */
@Serializable
@SerialName("workout.update")
data class WorkoutUpdateOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
    @SerialName("current_plan_row_id") val currentPlanRowId: Int? = null,
    @SerialName("current_exercise_id") val currentExerciseId: Int? = null,
) : PushOperation
