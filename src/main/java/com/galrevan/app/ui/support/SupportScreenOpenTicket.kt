package com.galrevan.app.ui.support

import com.galrevan.network.dto.TicketOut

/**
 * Turns a click into the ticket's id, so the caller never receives the whole ticket.
 */
internal class SupportScreenOpenTicket(private val onOpen: (Int) -> Unit, private val t: TicketOut) : () -> Unit {
    override fun invoke() {
        onOpen(t.id)
    }
}
