/*
 * Models an auth session response decoded with kotlinx.serialization.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs reset_ready; a missing user or google_login_url becomes null.
 */
@Serializable
data class AuthSessionOut(
    val user: MeOut? = null,
    @SerialName("reset_ready") val resetReady: Boolean,
    @SerialName("google_login_url") val googleLoginUrl: String? = null,
)
