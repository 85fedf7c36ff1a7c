/*
 * Serializable body pairing a password with its confirmation, which is serialized under the key
 * password_confirm.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthPasswordsIn(
    val password: String,
    @SerialName("password_confirm") val passwordConfirm: String,
)
