package com.galrevan.network.dto

import kotlinx.serialization.Serializable

/** The body of an error response: a machine code, a text, and a limit for the errors that have one. */
@Serializable
data class ErrorOut(
    val code: String? = null,
    val detail: String? = null,
    val limit: Int? = null,
)
