/*
 * Serializable page of TicketOut items; next_offset decodes to null when absent.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketPageOut(
    val items: List<TicketOut>,
    @SerialName("next_offset") val nextOffset: Int? = null,
)
