package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Partial update of a plan. Every field is optional and defaults to null;
 *  a null field is left out of the body, as the encoder drops explicit nulls. */
@Serializable
data class PlanPatchIn(
    val name: String? = null,
    @SerialName("scheduled_days") val scheduledDays: List<Int>? = null,
    @SerialName("scheduled_time") val scheduledTime: String? = null,
    val exercises: List<PlanExerciseIn>? = null,
)
