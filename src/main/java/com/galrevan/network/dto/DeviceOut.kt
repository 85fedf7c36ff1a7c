package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A signed-in device of the account; an empty name is an unnamed device. */
@Serializable
data class DeviceOut(
    val id: Int,
    val name: String = "",
    @SerialName("created_at") val createdAt: String,
    @SerialName("last_used_at") val lastUsedAt: String? = null,
)
