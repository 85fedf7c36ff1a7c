/*
 * Gives a plans screen three StateFlows, backed by the app's OfflineWorkouts repository: the plan
 * list, whether a workout is in progress, and the last start error. refresh shows locally stored
 * plans first, then syncs and reloads both values. start begins a workout and passes its id to a
 * callback, or publishes a readable error message.
 */
package com.galrevan.app.ui.plans

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.AppContainer
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.userMessage
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.sync.OfflineWorkouts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlansViewModel(app: Application) : AndroidViewModel(app) {
    private val container: AppContainer = (app as TtfApplication).container
    private val repo: OfflineWorkouts = container.workouts

    private val _state = MutableStateFlow<Load<List<PlanSummaryOut>>>(Load.Loading)
    val state: StateFlow<Load<List<PlanSummaryOut>>> = _state.asStateFlow()

    private val _hasCurrent = MutableStateFlow(false)
    val hasCurrent: StateFlow<Boolean> = _hasCurrent.asStateFlow()

    private val _startError = MutableStateFlow<String?>(null)
    val startError: StateFlow<String?> = _startError.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            _hasCurrent.value = repo.current() != null
            // The pre-sync local load only runs while the list is not yet Ready, so later
            // refreshes keep showing the existing list until the sync finishes.
            if (_state.value !is Load.Ready) _state.value = Load.Ready(repo.plans())
            container.sync.syncNow(6000L)
            // Reloaded after the sync so the plans and the in-progress flag reflect whatever the
            // sync changed.
            _state.value = Load.Ready(repo.plans())
            _hasCurrent.value = repo.current() != null
        }
    }

    fun start(planId: Int, onStarted: (Int) -> Unit) {
        // Cleared before each attempt so an error from an earlier start is not left on screen.
        _startError.value = null
        viewModelScope.launch {
            try {
                val workout = repo.start(planId)
                onStarted(workout.id)
            } catch (e: Exception) {
                // Any exception ends here as a user-facing message and onStarted is not called.
                _startError.value = e.userMessage(getApplication())
            }
        }
    }
}
