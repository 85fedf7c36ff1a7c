/*
 * Serializable login body: email, password and an optional device_name field with a default.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenLoginIn(
    val email: String,
    val password: String,
    @SerialName("device_name") val deviceName: String = "",
)
