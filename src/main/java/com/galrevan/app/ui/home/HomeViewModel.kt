package com.galrevan.app.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.userMessage
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Home is a local-first read. Every card renders from the local repository, and a sync pull
 * keeps it fresh without ever blocking the screen.
 */
class HomeViewModel(app: Application) : AndroidViewModel(app) {

    private val container = (app as TtfApplication).container
    private val api = container.api
    private val repo = container.workouts

    private val _state = MutableStateFlow<Load<HomeData>>(Load.Loading)
    val state: StateFlow<Load<HomeData>> = _state.asStateFlow()

    private val _startError = MutableStateFlow<String?>(null)
    val startError: StateFlow<String?> = _startError.asStateFlow()

    private val _starting = MutableStateFlow(false)
    val starting: StateFlow<Boolean> = _starting.asStateFlow()

    /** Whether a sync pull has reached the server since launch. */
    private var syncedOnce = false

    fun refresh() {
        viewModelScope.launch {
            try {
                val local = readLocal()
                // Only flash the spinner when there's genuinely nothing to show yet.
                if (syncedOnce || local.plans.isNotEmpty() || local.current != null) {
                    _state.value = Load.Ready(local)
                } else if (_state.value !is Load.Ready) {
                    _state.value = Load.Loading
                }

                // Fresh data behind the local view. Only a pull that reached the server marks
                // this synced. After a real sync with no local current workout, adopt the
                // server's active workout.
                val ok = container.sync.syncNow(6_000L)
                // Once a pull has reached the server this stays true, so a later failed pull does
                // not undo it.
                if (ok || syncedOnce) syncedOnce = true
                val fresh = readLocal()
                // Local data is re-read after adopting so the adopted workout shows in this same
                // update.
                val data = if (fresh.current == null && syncedOnce && adoptServerCurrent()) readLocal() else fresh
                _state.value = Load.Ready(data)

                // Deload nudge is a separate server hint, not part of the sync.
                loadDeload()
            } catch (e: CancellationException) {
                // Rethrown so a cancelled refresh is never shown as Failed.
                throw e
            } catch (e: Exception) {
                // Data already on screen stays; Failed only replaces a screen that has nothing to
                // show.
                if (_state.value !is Load.Ready) {
                    _state.value = Load.Failed(e.userMessage(getApplication()))
                }
            }
        }
    }

    private suspend fun adoptServerCurrent(): Boolean = try {
        val w = api.currentWorkout()
        val sets = api.sets(w.id)
        repo.adoptServerCurrent(w, sets)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        // Best-effort: a failure here leaves the local state as it is.
        false
    }

    private suspend fun readLocal(): HomeData {
        // Read once so today and week use the same date.
        val today = LocalDate.now()
        // The previous deload hint is carried over so the card stays visible until loadDeload
        // replaces it.
        val prior = (_state.value as? Load.Ready)?.value
        return HomeData(
            today = repo.today(today),
            week = repo.week(today),
            plans = repo.plans(),
            current = repo.current(),
            deload = prior?.deload,
        )
    }

    private fun loadDeload() {
        viewModelScope.launch {
            // A failed request and a hint with suggest false both give null, which clears the
            // card.
            val deload = runCatching { api.deload() }.getOrNull()?.takeIf { it.suggest }
            // Applied only to Ready; a Loading or Failed state is left as it is.
            _state.update { cur -> (cur as? Load.Ready)?.let { Load.Ready(it.value.copy(deload = deload)) } ?: cur }
        }
    }

    /**
     * Starts a workout (optionally from a plan) and passes its id to [onStarted].
     */
    fun start(planId: Int?, onStarted: (Int) -> Unit) {
        // Repeat calls are ignored while a start is in flight.
        if (_starting.value) return
        _starting.value = true
        _startError.value = null
        viewModelScope.launch {
            try {
                val w = repo.start(planId)
                onStarted(w.id)
            } catch (e: Exception) {
                _startError.value = e.userMessage(getApplication())
            } finally {
                // Cleared after both success and failure so a new start is possible.
                _starting.value = false
            }
        }
    }

    fun dismissDeload() {
        viewModelScope.launch {
            runCatching { api.dismissDeload() }
            // Refreshes even when dismissal fails.
            refresh()
        }
    }
}
