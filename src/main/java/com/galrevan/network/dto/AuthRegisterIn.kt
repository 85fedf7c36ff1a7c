/*
 * Serializable registration body with a password, its confirmation under password_confirm, an
 * email, and a language that defaults to fr.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthRegisterIn(
    val password: String,
    @SerialName("password_confirm") val passwordConfirm: String,
    val email: String,
    val language: String = "fr",
)
