/*
 * Carries a suggested session through kotlinx.serialization: a name, its exercises, set and minute
 * counts, and missing strings.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key total_sets maps to totalSets, and every other property uses its own name as its
 * key.
 */
@Serializable
data class SuggestSessionOut(
    val name: String,
    val exercises: List<SuggestedExerciseOut>,
    @SerialName("total_sets") val totalSets: Int,
    val minutes: Int,
    val missing: List<String>,
)
