/*
 * Submits a support ticket through the app's ApiService and exposes progress and failure as
 * StateFlows for the UI. send marks busy, calls createTicket in viewModelScope, then reports
 * success through a callback or failure through error.
 */
package com.galrevan.app.ui.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.network.ApiService
import com.galrevan.network.dto.TicketIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NewTicketViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Requires the Application to be a TtfApplication, or this cast throws when the model is
     * built.
     */
    private val api: ApiService = (app as TtfApplication).container.api

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun send(type: String, title: String, description: String, onDone: () -> Unit) {
        // Set before launching so the UI sees busy and the cleared error at once.
        _busy.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                // Only title and description are trimmed; type is sent as given.
                api.createTicket(TicketIn(type, title.trim(), description.trim()))
                // Runs only if createTicket returns without throwing.
                onDone()
            } catch (e: Exception) {
                _error.value = e.userMessage(getApplication())
            } finally {
                // Resets busy after both success and failure.
                _busy.value = false
            }
        }
    }
}
