package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Tokens of a login, a Google sign-in or a refresh, with the signed-in user. */
@Serializable
data class TokenOut(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("device_id") val deviceId: Int,
    val user: MeOut,
)
