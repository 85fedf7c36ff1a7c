package com.galrevan.app.ui.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.network.ApiService
import com.galrevan.network.dto.TicketOut
import com.galrevan.network.dto.VoteIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the state of one ticket screen for ticket `id` and starts loading it as soon as it is
 * created.
 */
class TicketViewModel(app: Application, private val id: Int) : AndroidViewModel(app) {
    private val api: ApiService = (app as TtfApplication).container.api
    private val _ui = MutableStateFlow(TicketUi())
    val ui: StateFlow<TicketUi> = _ui.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // The old error is cleared first so that a retry hides the previous failure while the
            // request runs.
            _ui.update { it.copy(loading = true, error = null) }
            try {
                _ui.update { it.copy(loading = false, ticket = api.ticket(id)) }
            } catch (e: Exception) {
                // A failure keeps any ticket already shown; only the loading flag and the error
                // change.
                _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    /** Vote `value`; voting the same value again sends "none". Replaces the
     * local ticket with the copy the server returns. */
    fun vote(value: String) {
        // If no ticket has loaded yet, there is nothing to toggle, so the vote is dropped.
        val current: TicketOut = _ui.value.ticket ?: return
        viewModelScope.launch {
            try {
                // Compares against the ticket captured when vote was called, e.g. myVote "up"
                // with value "up" sends "none". The vote is sent once, outside the state update.
                val next = if (current.myVote == value) "none" else value
                val updated = api.vote(id, VoteIn(next))
                _ui.update { it.copy(ticket = updated, voteError = false) }
            } catch (e: Exception) {
                // The ticket stays unchanged, and the next successful vote clears voteError.
                _ui.update { it.copy(voteError = true) }
            }
        }
    }
}
