/*
 * Serializable payload carrying a single required, non-null email string.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthEmailIn(val email: String)
