/*
 * Holds one record: its value, the set and workout it came from, and an unparsed
 * creation-timestamp string.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordOut(
    val value: Double,
    @SerialName("set_id")
    val setId: Int,
    @SerialName("workout_id")
    val workoutId: Int,
    @SerialName("created_at")
    val createdAt: String,
)
