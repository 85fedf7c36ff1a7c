package com.galrevan.app.ui.support

import com.galrevan.network.dto.TicketOut

/**
 * The support lists. [community] false = your own tickets; true = the community's tickets.
 */
data class SupportUi(
    val community: Boolean = false,
    val items: List<TicketOut> = emptyList(),
    val nextOffset: Int? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val voteError: Boolean = false,
)
