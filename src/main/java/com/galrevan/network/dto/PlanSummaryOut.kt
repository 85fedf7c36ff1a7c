/*
 * Holds a plan summary for kotlinx.serialization, mapping snake_case JSON keys to Kotlin
 * properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only scheduledTime has a default, so it may be absent from the JSON.
 */
@Serializable
data class PlanSummaryOut(
    @SerialName("id") val id: Int,
    @SerialName("name") val name: String,
    @SerialName("exercise_count") val exerciseCount: Int,
    @SerialName("scheduled_days") val scheduledDays: List<Int>,
    @SerialName("scheduled_time") val scheduledTime: String? = null,
)
