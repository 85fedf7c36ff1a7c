/*
 * Holds one workout session as exchanged during sync, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be absent from decoded JSON; any other missing key makes decoding
 * throw.
 */
@Serializable
data class WorkoutSyncOut(
    val id: Int,
    val uuid: String,
    @SerialName("plan_id") val planId: Int? = null,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String? = null,
    @SerialName("is_finished") val isFinished: Boolean,
    @SerialName("current_plan_row_id") val currentPlanRowId: Int? = null,
    @SerialName("current_exercise_id") val currentExerciseId: Int? = null,
    @SerialName("updated_at") val updatedAt: String,
    val deleted: Boolean,
)
