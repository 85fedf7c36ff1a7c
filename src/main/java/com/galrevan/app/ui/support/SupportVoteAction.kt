package com.galrevan.app.ui.support

import com.galrevan.network.dto.TicketOut

/**
 * Sends the string from the vote buttons to the view model together with the captured ticket.
 */
internal class SupportVoteAction(private val vm: SupportViewModel, private val t: TicketOut) : (String) -> Unit {
    override fun invoke(it: String) {
        vm.vote(t, it)
    }
}
