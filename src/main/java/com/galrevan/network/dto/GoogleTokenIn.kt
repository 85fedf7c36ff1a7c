/*
 * Serializable request body sending an id_token, with optional device_name (empty by default) and
 * language (default "fr").
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoogleTokenIn(
    @SerialName("id_token") val idToken: String,
    @SerialName("device_name") val deviceName: String = "",
    val language: String = "fr",
)
