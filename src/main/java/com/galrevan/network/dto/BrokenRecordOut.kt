/*
 * Serializable payload holding an exercise id, a kind, a value and the previous value.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BrokenRecordOut(
    @SerialName("exercise_id") val exerciseId: Int,
    val kind: String,
    val value: Double,
    val previous: Double,
)
