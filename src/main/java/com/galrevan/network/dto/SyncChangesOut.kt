/*
 * Models a sync response decoded with kotlinx.serialization: four lists of changed records plus
 * paging fields.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncChangesOut(
    val exercises: List<ExerciseSyncOut>,
    val plans: List<PlanSyncOut>,
    val workouts: List<WorkoutSyncOut>,
    val sets: List<SetSyncOut>,
    @SerialName("next_cursor") val nextCursor: String,
    @SerialName("has_more") val hasMore: Boolean,
)
