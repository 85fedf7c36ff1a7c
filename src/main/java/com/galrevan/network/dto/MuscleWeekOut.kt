/*
 * One weekly entry per muscle: date stays a raw string, and set_count is read as a Double.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MuscleWeekOut(
    val date: String,
    val volume: Double,
    @SerialName("set_count") val setCount: Double,
)
