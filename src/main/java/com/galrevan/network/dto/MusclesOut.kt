/*
 * Serializable payload carrying a unit string, week strings and MuscleVolumeOut entries.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MusclesOut(
    val unit: String,
    val weeks: List<String>,
    val muscles: List<MuscleVolumeOut>,
)
