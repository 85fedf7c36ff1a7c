/*
 * Serializable request body for changing a password.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two snake_case JSON keys map onto camelCase fields, and a missing current_password key
 * decodes as null.
 */
@Serializable
data class PasswordChangeIn(
    val password: String,
    @SerialName("password_confirm") val passwordConfirm: String,
    @SerialName("current_password") val currentPassword: String? = null,
)
