/*
 * Holds a deload suggestion decoded from JSON, mapping snake_case keys onto camelCase fields, with
 * its weekly volumes.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeloadOut(
    val suggest: Boolean,
    @SerialName("week_start") val weekStart: String,
    val unit: String,
    @SerialName("increase_percent") val increasePercent: Int,
    val weeks: List<DeloadWeekOut>,
)
