package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request for a suggested replacement of the exercise `exerciseId`.
 */
@Serializable
data class SuggestReplaceIn(
    @SerialName("exercise_id") val exerciseId: Int,
    val goal: String,
    val level: String,
    val equipment: List<String> = emptyList(),
    @SerialName("keep_ids") val keepIds: List<Int> = emptyList(),
    @SerialName("skip_ids") val skipIds: List<Int> = emptyList(),
    val sets: Int = 3,
    val dislike: Boolean = false,
    val variant: Int = 0,
)
