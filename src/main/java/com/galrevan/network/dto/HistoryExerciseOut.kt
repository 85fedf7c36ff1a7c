/*
 * Kotlinx-serializable pairing of one ExerciseOut with its list of SetOut records.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class HistoryExerciseOut(
    val exercise: ExerciseOut,
    val sets: List<SetOut>,
)
