/*
 * Request body that serializes a single refresh token under the key refresh_token.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshIn(
    @SerialName("refresh_token") val refreshToken: String,
)
