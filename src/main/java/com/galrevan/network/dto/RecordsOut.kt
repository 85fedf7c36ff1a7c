/*
 * Groups one optional RecordOut per record kind under snake_case JSON keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordsOut(
    @SerialName("estimated_1rm")
    val estimated1rm: RecordOut? = null,
    @SerialName("max_load")
    val maxLoad: RecordOut? = null,
    @SerialName("max_reps")
    val maxReps: RecordOut? = null,
    @SerialName("set_volume")
    val setVolume: RecordOut? = null,
    @SerialName("duration_seconds")
    val durationSeconds: RecordOut? = null,
)
