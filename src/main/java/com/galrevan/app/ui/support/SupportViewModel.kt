/*
 * Holds the support ticket lists in one StateFlow and fills it from the API in pages of 20. reload
 * starts a new generation, clears the list and fetches the first page of the list that community
 * selects, while more appends the page at nextOffset. A response whose generation is no longer
 * current is dropped, so switching lists or reloading discards pages still in flight. A vote goes
 * straight to the API, and the ticket it returns replaces the one with the same id.
 */
package com.galrevan.app.ui.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.network.dto.TicketOut
import com.galrevan.network.dto.VoteIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupportViewModel(app: Application) : AndroidViewModel(app) {
    private val api = (app as TtfApplication).container.api

    private val _ui = MutableStateFlow(SupportUi())
    val ui: StateFlow<SupportUi> = _ui.asStateFlow()

    /** Bumped by each reload; a response of an older generation is dropped. */
    private var generation = 0

    init { reload() }

    fun show(community: Boolean) { _ui.update { it.copy(community = community) }; reload() }

    fun reload() {
        val community = _ui.value.community
        // The pre-increment makes gen the current generation, and any later reload or show raises
        // it again, so this launch's result is then ignored.
        val gen = ++generation
        viewModelScope.launch {
            _ui.update { it.copy(items = emptyList(), nextOffset = null, loading = true, error = null) }
            try {
                val page = if (community) api.communityTickets(limit = 20) else api.myTickets(limit = 20)
                if (gen == generation) _ui.update { it.copy(items = page.items, nextOffset = page.nextOffset, loading = false) }
            } catch (e: Exception) {
                if (gen == generation) _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    fun more() {
        val state = _ui.value
        // While a page or a reload is in flight nothing is requested, so no page is appended twice.
        if (state.loading) return
        // A null nextOffset means there is no further page, so nothing is requested.
        val offset = state.nextOffset ?: return
        // Read but not incremented: the page belongs to the current list, and a reload started
        // meanwhile makes it stale.
        val gen = generation
        _ui.update { it.copy(loading = true) }
        viewModelScope.launch {
            try {
                val page = if (state.community) api.communityTickets(offset = offset, limit = 20)
                else api.myTickets(offset = offset, limit = 20)
                // Appends after the existing items, so 20 items plus a page of 20 gives 40, and
                // nextOffset becomes whatever the server returns.
                if (gen == generation) _ui.update { it.copy(items = it.items + page.items, nextOffset = page.nextOffset, loading = false) }
            } catch (e: Exception) {
                if (gen == generation) _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    // Vote from either list; a vote already held is withdrawn, otherwise it is cast or replaced.
    fun vote(ticket: TicketOut, value: String) {
        // Sending the vote already held sends "none" instead, which withdraws it.
        val next = if (ticket.myVote == value) "none" else value
        _ui.update { it.copy(voteError = false) }
        viewModelScope.launch {
            try {
                // Not checked against the generation, so a ticket whose id is absent from the
                // current list leaves the list unchanged.
                val updated = api.vote(ticket.id, VoteIn(next))
                // Replace the updated item.
                _ui.update { st -> st.copy(items = st.items.map { if (it.id == updated.id) updated else it }) }
            } catch (e: Exception) { _ui.update { it.copy(voteError = true) } }
        }
    }
}
