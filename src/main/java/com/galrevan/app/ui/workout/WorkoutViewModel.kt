/*
 * Holds the screen state for one workout. It loads the workout through the repository, exposes it
 * as a single WorkoutUi flow, and turns user actions into repository calls whose results are
 * merged back into that flow. Most actions that change the position end in applyWorkout, which
 * shows one of three views: a finished summary, an empty exercise slot, or the set-entry view. The
 * shared rest controller's state is mirrored into the flow, and its completions are passed to
 * onRestCompleted. The first bind call starts the initial load, and the account it supplies drives
 * the auto rest timer, the rest length and the progression hint.
 */
package com.galrevan.app.ui.workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.toLogged
import com.galrevan.app.ui.toTargets
import com.galrevan.app.ui.userMessage
import com.galrevan.model.Entry
import com.galrevan.model.initialEntry
import com.galrevan.model.progressionSuggestion
import com.galrevan.model.restDuration
import com.galrevan.network.dto.BrokenRecordOut
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.WorkoutOut
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * workoutId is passed to every repository call and to the rest controller. The cast below throws
 * ClassCastException unless the Application is a TtfApplication.
 */
class WorkoutViewModel(app: Application, private val workoutId: Int) : AndroidViewModel(app), WorkoutActions {

    private val container = (app as TtfApplication).container
    private val api = container.api
    private val repo = container.workouts
    private val restController = container.rest

    /**
     * All writes go through update {}, so each coroutine applies its change to the latest value
     * rather than to a stale copy.
     */
    private val _ui = MutableStateFlow(WorkoutUi())
    val ui: StateFlow<WorkoutUi> = _ui.asStateFlow()

    /**
     * Stays null until bind is called. While it is null, the auto rest timer never starts and the
     * progression hint gets no unit.
     */
    private var me: MeOut? = null
    /**
     * Holds the only pending undo expiry. Logging a newer set cancels the previous one.
     */
    private var undoJob: Job? = null

    /**
     * If this is null, completions from the rest controller are dropped.
     */
    var onRestCompleted: ((Int) -> Unit)? = null

    init {
        // Mirror the shared rest timer into the UI state and pass its completions on.
        viewModelScope.launch {
            restController.state.collect { rest -> _ui.update { it.copy(rest = rest) } }
        }
        viewModelScope.launch {
            restController.completions.collect { id -> onRestCompleted?.invoke(id) }
        }
    }

    fun bind(me: MeOut) {
        // Only the first bind triggers a load. Later calls just replace the account preferences.
        val first = this.me == null
        this.me = me
        if (first) load()
    }

    fun reloadIfLoaded() {
        // Skipped before any workout has been shown and while a save or finish has busy set, so a
        // reload cannot interleave with those writes.
        if (_ui.value.workout != null && !_ui.value.busy) load()
    }

    /** Loads the workout and applies it to the UI state. */
    fun load() {
        viewModelScope.launch {
            // The spinner appears only when nothing is shown yet, so a refresh keeps the current
            // content visible.
            _ui.update { it.copy(loading = it.workout == null, error = null) }
            try {
                applyWorkout(repo.workout(workoutId))
            } catch (e: Exception) {
                // On failure the error is set, but any workout already shown stays in place.
                _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    /**
     * Returns an empty list when the workout has no server id yet or when the fetch fails. Callers
     * cannot tell these cases apart from "no records".
     */
    private suspend fun serverRecords(): List<BrokenRecordOut> = try {
        repo.serverId(workoutId)?.let { api.liveRecords(it) } ?: emptyList()
    } catch (e: Throwable) {
        emptyList()
    }

    private suspend fun applyWorkout(workout: WorkoutOut) {
        val ex = workout.currentExercise
        // A summary that fails to load leaves summary null instead of raising an error.
        if (workout.isFinished) {
            val summary = try {
                repo.summary(workoutId, serverRecords())
            } catch (e: Throwable) {
                null
            }
            _ui.update {
                it.copy(
                    loading = false,
                    workout = workout,
                    summary = summary,
                )
            }
            return
        }
        // With no current exercise, sets are cleared but the entry and lastTime keep their
        // previous values.
        if (ex == null) {
            _ui.update {
                it.copy(
                    loading = false,
                    workout = workout,
                    sets = emptyList(),
                )
            }
            return
        }
        val sets = repo.sets(workoutId, ex.id)
        // Only the first earlier session that the repository returns becomes lastTime.
        val previous = repo.previousSets(ex.id, workoutId).firstOrNull()
        val lastTime = (previous?.sets ?: emptyList()).map { it.toLogged() }
        // The form is seeded from this exercise's logged sets, the last session and the plan
        // targets.
        val entry = initialEntry(
            sets.map { it.toLogged() },
            lastTime,
            workout.targets?.toTargets(),
        )
        val records = serverRecords()
        // Setting logged to null withdraws any undo notice whenever an exercise view is applied,
        // for example after moving.
        _ui.update {
            it.copy(
                loading = false,
                workout = workout,
                sets = sets,
                lastTime = lastTime,
                entry = entry,
                logged = null,
                records = records,
            )
        }
    }

    // ---- Entry binding
    override fun update(transform: (Entry) -> Entry) {
        _ui.update { it.copy(entry = transform(it.entry)) }
    }

    /**
     * The plan's targetRest wins over the account's lastPause. With neither, restDuration receives
     * null.
     */
    private fun restSeconds(w: WorkoutOut): Int =
        restDuration(w.targets?.targetRest ?: me?.lastPause)

    // ---- Logging
    override fun logSet() {
        // This snapshot is captured before the coroutine starts, and the new set is later appended
        // to its sets list.
        val state = _ui.value
        val w = state.workout ?: return
        val ex = w.currentExercise ?: return
        val entry = state.entry
        // Duration exercises send load 0.0 and a duration. All other exercises send a null
        // duration.
        val isDuration = ex.unitType == "duration"
        // Generated on the client, it ties the set to its undo notice and its expiry job.
        val uuid = UUID.randomUUID().toString()
        // Warm-ups get no set number; working sets are numbered after those already logged.
        val mainNumber = if (entry.isWarmup) null else (state.sets.count { !it.isWarmup } + 1).toString()
        // busy also blocks reloadIfLoaded while the save runs.
        _ui.update { it.copy(busy = true, saveError = false) }
        viewModelScope.launch {
            try {
                val body = SetCreateIn(
                    uuid = uuid,
                    exerciseId = ex.id,
                    repCount = entry.reps,
                    load = if (isDuration) 0.0 else entry.load,
                    durationSeconds = if (isDuration) entry.durationSeconds else null,
                    rpe = entry.rpe,
                    rir = entry.rir,
                    isWarmup = entry.isWarmup,
                    note = entry.note.trim(),
                    tempoEccentric = entry.tempo.eccentric,
                    tempoFirstPause = entry.tempo.firstPause,
                    tempoConcentric = entry.tempo.concentric,
                    tempoSecondPause = entry.tempo.secondPause,
                )
                val newSet = repo.createSet(workoutId, body)
                val updated = state.sets + newSet
                _ui.update {
                    it.copy(
                        busy = false,
                        sets = updated,
                        logged = LoggedNotice(uuid, mainNumber.orEmpty()),
                        entry = it.entry.copy(rir = null),
                    )
                }
                scheduleUndoExpiry(uuid)
                // The count includes the set just created.
                afterSetLogged(w, entry.isWarmup, updated.count { !it.isWarmup })
                // The server counts the set once sync has taken it there. An empty refetch, whether
                // failed or genuinely empty, keeps the records already shown.
                if (container.sync.syncNow()) serverRecords().takeIf { it.isNotEmpty() }?.let { r -> _ui.update { it.copy(records = r) } }
            } catch (e: Exception) {
                // The entry is left as it was, so the user can retry the same set.
                _ui.update { it.copy(busy = false, saveError = true) }
            }
        }
    }

    /**
     * Starts the rest timer when a straight set or a full multi-set round is done, then moves on:
     * to the next multi-set member mid-round, or back into the round while its target sets aren't reached.
     */
    private suspend fun afterSetLogged(workout: WorkoutOut, warmup: Boolean, workingDone: Int) {
        // Warm-ups are handled like straight sets: they can start rest but never trigger a move.
        val ss = if (!warmup) workout.superset else null
        // For example, position 3 of a size-3 superset completes the round.
        val roundDone = ss != null && ss.position == ss.size
        val restNow = ss == null || roundDone
        if (restNow) {
            val prefs = me
            if (prefs != null && prefs.autoRestTimer) startRestTimer(restSeconds(workout))
        }
        // A value of 0 means no target, so a finished round always goes back into the round. With
        // targetSets 4, a workingDone of 3 goes back and a workingDone of 4 stays put.
        val targetSets = workout.targets?.targetSets ?: 0
        try {
            if (ss != null && !roundDone) {
                // Mid-round, this steps one position forward to the next member.
                applyWorkout(repo.move(workoutId, 1, false))
            } else if (roundDone && !(targetSets > 0 && workingDone >= targetSets)) {
                applyWorkout(repo.move(workoutId, null, true))
            }
        } catch (e: Exception) {
            // The set is already logged; a failed move is ignored.
        }
    }

    private fun scheduleUndoExpiry(uuid: String) {
        undoJob?.cancel()
        undoJob = viewModelScope.launch {
            // The undo window is 8 seconds.
            delay(8_000)
            // The notice is cleared only if it still belongs to this set, so it never hides a
            // newer notice.
            _ui.update { if (it.logged?.uuid == uuid) it.copy(logged = null) else it }
        }
    }

    /** Undo the last logged set while its notice is shown: delete it and skip the rest timer. */
    override fun undo() {
        val notice = _ui.value.logged ?: return
        // The set is looked up by uuid in the current list. If it is no longer there, undo does
        // nothing.
        val set = _ui.value.sets.find { it.uuid == notice.uuid } ?: return
        undoJob?.cancel()
        viewModelScope.launch {
            try {
                repo.deleteSet(set.id)
                // The set is removed locally only after the repository delete succeeds.
                _ui.update { it.copy(sets = it.sets - set, logged = null) }
                // Undoing a set also cancels the rest that the set started.
                skipRest()
            } catch (e: Exception) {
                _ui.update { it.copy(saveError = true) }
            }
        }
    }

    override fun deleteSet(set: SetOut) {
        viewModelScope.launch {
            try {
                repo.deleteSet(set.id)
                _ui.update { it.copy(sets = it.sets - set) }
            } catch (e: Exception) {
                _ui.update { it.copy(saveError = true) }
            }
        }
    }

    override fun editSet(set: SetOut, changes: SetPatchIn) {
        viewModelScope.launch {
            try {
                val updated = repo.updateSet(set.id, changes)
                // The repository's returned set replaces the local copy with the same id. Other
                // sets are untouched.
                _ui.update { it.copy(sets = it.sets.map { x -> if (x.id == set.id) updated else x }) }
            } catch (e: Exception) {
                _ui.update { it.copy(saveError = true) }
            }
        }
    }

    // ---- Navigation / flow
    override fun move(step: Int) = launchLoading { applyWorkout(repo.move(workoutId, step, false)) }
    override fun returnToPlan() = launchLoading { applyWorkout(repo.returnToPlan(workoutId)) }
    fun chooseExercise(exerciseId: Int) = launchLoading { applyWorkout(repo.selectExercise(workoutId, exerciseId)) }

    override fun finish() {
        // busy is set before launching, so a second tap sees it at once.
        _ui.update { it.copy(busy = true, finishError = false) }
        viewModelScope.launch {
            try {
                // Rest is skipped first, so it stops even if finishing fails.
                skipRest()
                applyWorkout(repo.finish(workoutId))
            } catch (e: Exception) {
                _ui.update { it.copy(finishError = true) }
            } finally {
                // busy is cleared on both success and failure. A failure sets finishError rather
                // than error, so the current content stays visible.
                _ui.update { it.copy(busy = false) }
            }
        }
    }

    override fun deleteWorkout() {
        viewModelScope.launch {
            try {
                repo.delete(workoutId)
                // The rest timer is skipped only after the delete succeeds.
                skipRest()
                _ui.update { it.copy(deleted = true) }
            } catch (e: Exception) {
                _ui.update { it.copy(error = e.userMessage(getApplication())) }
            }
        }
    }

    /**
     * Runs [block] with the spinner shown, a failure ending as the error message. On
     * success the spinner is cleared by applyWorkout.
     */
    private fun launchLoading(block: suspend () -> Unit) {
        viewModelScope.launch {
            // Unlike load, this shows the spinner even when a workout is already displayed.
            _ui.update { it.copy(loading = true, error = null) }
            try {
                block()
            } catch (e: Exception) {
                _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    /** Progression hint, offered only before the first working set of this exercise. */
    override fun suggestion(): Double? {
        val state = _ui.value
        val w = state.workout ?: return null
        // Returns null for duration exercises and once any working set exists. Warm-ups don't
        // count toward that.
        if (w.currentExercise?.unitType == "duration" || state.sets.any { !it.isWarmup }) return null
        val targets = w.targets?.toTargets()
        return progressionSuggestion(state.lastTime, targets, me?.unit)
    }

    // ---- Rest timer, delegated to the shared RestController
    override fun startRestTimer(seconds: Int) = restController.start(workoutId, seconds)
    /**
     * These calls act on the shared controller. Only start is given this workout's id.
     */
    override fun addRestTime(seconds: Int) = restController.addTime(seconds)
    override fun skipRest() = restController.skip()
    /**
     * Passes false to the controller's finish.
     */
    override fun restCompleted() = restController.finish(false)

    /** Default rest length: the plan's target rest, else the account's last pause. */
    override fun restDefault(): Int = _ui.value.workout?.let(::restSeconds) ?: restDuration(me?.lastPause)
}
