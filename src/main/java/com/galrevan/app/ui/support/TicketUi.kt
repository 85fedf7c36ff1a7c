/*
 * Holds one ticket's screen state, its loading flag, load error and vote-failure flag.
 */
package com.galrevan.app.ui.support

import com.galrevan.network.dto.TicketOut

data class TicketUi(
    val ticket: TicketOut? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val voteError: Boolean = false,
)
