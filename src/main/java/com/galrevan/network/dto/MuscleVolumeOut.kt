/*
 * Kotlinx serialization decodes one muscle's overall totals, read from snake_case keys, together
 * with its list of per-week entries.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MuscleVolumeOut(
    val id: Int,
    val name: String,
    @SerialName("total_volume") val totalVolume: Double,
    @SerialName("total_sets") val totalSets: Double,
    val weeks: List<MuscleWeekOut>,
)
