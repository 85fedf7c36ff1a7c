/*
 * Serializable program day with its exercise rows and its set and minute totals, where totalSets
 * maps to the JSON key total_sets.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProgramDayOut(
    val index: Int,
    val kind: String,
    val title: String,
    val exercises: List<ProgramRowOut>,
    @SerialName("total_sets") val totalSets: Int,
    val minutes: Int,
)
