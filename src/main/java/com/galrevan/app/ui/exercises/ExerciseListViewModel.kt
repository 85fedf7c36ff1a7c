/*
 * Holds one StateFlow of ExerciseListUi for choosing an exercise and fills it from one of two
 * sources. Without active filters, rows come from the local Room store in pages of 50, and the
 * cursor is an offset. With active filters, rows come from the backend API, and the cursor is the
 * one the server returns. Each reload gets a number from loads, and setQuery waits 300 ms before
 * it calls reload. loadMore appends the next page in whichever mode the current state is in, and
 * select reports progress through selecting and selectError.
 */
package com.galrevan.app.ui.exercises

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.AppContainer
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.data.db.RoomLocalStore
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.sync.OfflineWorkouts
import com.galrevan.sync.toListOut
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Page size for both local and backend queries; a full local page of 50 rows is taken to mean more
 * rows may follow.
 */
private const val PAGE = 50

// Reduces a list row to the base exercise fields it carries.
fun ExerciseListOut.base() = ExerciseOut(id, name, unitType, isBodyweight, mainMuscle, equipment)

class ExerciseListViewModel(
    app: Application,
    // Whether frequently used exercises are listed when there is no query.
    private val showFrequent: Boolean,
) : AndroidViewModel(app) {

    private val container: AppContainer = (app as TtfApplication).container
    private val repo: OfflineWorkouts = container.workouts
    private val store: RoomLocalStore = container.store

    private val _ui = MutableStateFlow(ExerciseListUi())
    val ui: StateFlow<ExerciseListUi> = _ui.asStateFlow()

    // The pending delayed reload from setQuery; each new keystroke cancels it, so only a query
    // left unchanged for 300 ms triggers reload.
    private var job: Job? = null
    // Numbers the list's loads (query or filters): only the latest one writes its result, so an
    // earlier, slower load can't overwrite the list of the query shown. It still runs to its end,
    // so a first sync it started isn't cut short.
    private var loads = 0

    // The first load runs with the default empty query and filters.
    init { reload() }

    fun setQuery(query: String) {
        _ui.update { it.copy(query = query) }
        job?.cancel()
        job = viewModelScope.launch { delay(300); reload() }
    }

    fun setFilters(filters: ExerciseFilters) {
        _ui.update { it.copy(filters = filters) }
        // Filter changes reload at once. A delayed query reload that is still pending keeps
        // running and reloads again when it fires.
        reload()
    }

    /** Filtered mode is online (backend filters); clear filters → offline search. */
    fun reload() {
        val q = _ui.value.query.trim()
        val f = _ui.value.filters
        // The counter is bumped before branching, so online and offline loads share one sequence
        // and each supersedes the other.
        val load = ++loads
        if (f.active) { reloadOnline(q, f, load); return }
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            try {
                var items = page(q, 0)
                // Empty local library and no query: sync, then query again.
                if (items.isEmpty() && q.isEmpty()) {
                    // The sync is capped at 8 seconds; if the store is still empty afterwards, the
                    // list is shown empty with no error.
                    container.sync.syncNow(timeoutMs = 8_000)
                    items = page(q, 0)
                }
                val frequent = if (showFrequent && q.isEmpty())
                    // Takes up to 8 frequent exercises and reads isCustom from the local store; a
                    // row missing locally counts as not custom.
                    repo.frequentExercises(8).map {
                        val ex = store.exercise(it.id)
                        ExerciseListOut(
                            it.id, it.name, it.unitType, it.isBodyweight,
                            it.mainMuscle, it.equipment, ex?.isCustom ?: false,
                        )
                    } else emptyList()
                // This check comes after the sync and the frequent lookup, so a superseded load
                // still finishes that work but drops its result.
                if (load != loads) return@launch
                _ui.update {
                    it.copy(
                        loading = false, frequent = frequent, items = items,
                        nextCursor = if (items.size == PAGE) PAGE else null,
                    )
                }
            } catch (e: Exception) {
                if (load == loads) _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    private fun reloadOnline(q: String, f: ExerciseFilters, load: Int) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            try {
                val page = container.api.exercises(
                    q = q.takeIf { it.isNotEmpty() }, limit = PAGE,
                    mainMuscleId = f.muscleId, secondaryMuscleId = f.secondaryMuscleId,
                    equipment = f.equipment, difficulty = f.difficulty,
                    movementType = f.movementType, mechanics = f.mechanics,
                    unitType = f.unitType, customOnly = if (f.customOnly) true else null,
                )
                if (load != loads) return@launch
                _ui.update {
                    it.copy(loading = false, frequent = emptyList(), items = page.items,
                        nextCursor = page.nextCursor)
                }
            } catch (e: Exception) {
                if (load == loads) _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    // Muscle names are read fresh on every call; the language falls back to "fr" when no current
    // user is set.
    private suspend fun page(q: String, offset: Int): List<ExerciseListOut> {
        val muscles = store.muscleNames()
        val lang = container.me?.language ?: "fr"
        return store.exercises(q.takeIf { it.isNotEmpty() }, lang, PAGE, offset)
            .map { it.toListOut(muscles, lang) }
    }

    fun loadMore() {
        val state = _ui.value
        // A null cursor means there are no further pages, and the loadingMore flag stops a second
        // append from starting while one runs.
        val cur = state.nextCursor ?: return
        if (state.loadingMore) return
        viewModelScope.launch {
            _ui.update { it.copy(loadingMore = true) }
            try {
                // Query, filters and cursor all come from the state captured when loadMore was
                // called.
                val f = state.filters
                if (f.active) {
                    val page = container.api.exercises(
                        q = state.query.trim().takeIf { it.isNotEmpty() },
                        cursor = cur, limit = PAGE, mainMuscleId = f.muscleId,
                        secondaryMuscleId = f.secondaryMuscleId, equipment = f.equipment,
                        difficulty = f.difficulty, movementType = f.movementType,
                        mechanics = f.mechanics, unitType = f.unitType,
                        customOnly = if (f.customOnly) true else null,
                    )
                    _ui.update {
                        it.copy(
                            loadingMore = false, items = it.items + page.items,
                            nextCursor = page.nextCursor,
                        )
                    }
                } else {
                    val items = page(state.query.trim(), cur)
                    _ui.update {
                        it.copy(
                            loadingMore = false, items = it.items + items,
                            nextCursor = if (items.size == PAGE) cur + PAGE else null,
                        )
                    }
                }
            } catch (e: Exception) {
                // nextCursor is left unchanged on failure, so calling loadMore again retries the
                // same page.
                _ui.update { it.copy(loadingMore = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    fun select(workoutId: Int, exerciseId: Int, onDone: () -> Unit) {
        // Clears any earlier select failure before a new attempt.
        _ui.update { it.copy(selectError = false, selecting = true) }
        viewModelScope.launch {
            // onDone runs only after a successful select; the finally block clears selecting after
            // success, failure or cancellation.
            try { repo.selectExercise(workoutId, exerciseId); onDone() }
            catch (e: Exception) { _ui.update { it.copy(selectError = true) } }
            finally { _ui.update { it.copy(selecting = false) } }
        }
    }
}
