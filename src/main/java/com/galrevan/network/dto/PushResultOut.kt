/*
 * Serializable outcome of one pushed operation, matched back by its op_id.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushResultOut(
    @SerialName("op_id") val opId: String,
    val ok: Boolean,
    val status: String,
    val code: String? = null,
    val detail: String? = null,
    val workout: WorkoutSyncOut? = null,
    val set: SetSyncOut? = null,
)
