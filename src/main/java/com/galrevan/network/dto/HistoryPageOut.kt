/*
 * Serializable page of HistoryWorkoutOut items plus an optional cursor.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryPageOut(
    val items: List<HistoryWorkoutOut>,
    @SerialName("next_cursor") val nextCursor: String? = null,
)
