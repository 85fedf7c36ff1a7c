package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Synced plan row from the server (includes tombstones). */
@Serializable
data class PlanSyncOut(
    val id: Int,
    val name: String,
    @SerialName("scheduled_days") val scheduledDays: List<Int>,
    @SerialName("scheduled_time") val scheduledTime: String? = null,
    val exercises: List<PlanRowSyncOut>,
    @SerialName("updated_at") val updatedAt: String,
    val deleted: Boolean,
)
