/*
 * Serializable ticket payload; description may be omitted, defaulting to empty.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TicketIn(
    val type: String,
    val title: String,
    val description: String = "",
)
