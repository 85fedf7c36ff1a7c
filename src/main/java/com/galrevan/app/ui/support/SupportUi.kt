package com.galrevan.app.ui.support

import com.galrevan.network.dto.TicketOut

/**
 * Votre soutien. [community]=false = vos soutiens (les vôtres) ; true = soutiens de la communauté.
 */
data class SupportUi(
    val community: Boolean = false,
    val items: List<TicketOut> = emptyList(),
    val nextOffset: Int? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val voteError: Boolean = false,
)
