/*
 * Serializable payload pairing a required email with a required password.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginIn(val email: String, val password: String)
