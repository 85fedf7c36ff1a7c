/*
 * Serializable payload holding an optional password and confirmation, each defaulting to null.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeleteIn(
    val password: String? = null,
    val confirmation: String? = null,
)
