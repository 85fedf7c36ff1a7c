/*
 * Serializable payload pairing one workout with its exercise list and broken-record list.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class HistoryDetailOut(
    val workout: HistoryWorkoutOut,
    val exercises: List<HistoryExerciseOut>,
    val records: List<BrokenRecordOut>,
)
