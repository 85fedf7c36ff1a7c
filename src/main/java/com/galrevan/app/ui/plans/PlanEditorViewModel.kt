/*
 * Holds a plan editor's screen state in one StateFlow of PlanEditorUi and changes it only by
 * whole-value updates. An existing plan is fetched from the API at start. A new plan may instead
 * be seeded from a draft taken from PlanDraftHolder; its suggested session can then be
 * re-suggested as a whole or swapped one row at a time. Local edits pass through one helper that
 * marks the state dirty, and row edits keep the first row from being a superset. Saving creates or
 * patches the plan depending on planId, then requests a sync and sets done.
 */
package com.galrevan.app.ui.plans

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.apiErrorCode
import com.galrevan.app.ui.userMessage
import com.galrevan.model.formatNumber
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.PlanExerciseIn
import com.galrevan.network.dto.PlanExerciseOut
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PlanPatchIn
import com.galrevan.network.dto.SuggestReplaceIn
import com.galrevan.network.dto.SuggestedExerciseOut
import java.util.Collections
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A null planId means a new plan: nothing is loaded, save creates instead of patching, and delete
 * returns at once.
 */
class PlanEditorViewModel(
    app: Application,
    private val planId: Int?,
) : AndroidViewModel(app) {
    private val container = (app as TtfApplication).container
    private val api = container.api

    /**
     * Loading starts true only when a plan must be fetched, so a new plan shows the editor at
     * once.
     */
    private val _ui = MutableStateFlow(PlanEditorUi(loading = planId != null))
    val ui: StateFlow<PlanEditorUi> = _ui.asStateFlow()

    init {
        if (planId != null) {
            load()
        } else {
            // Without a draft the state stays the empty default. With one, the rows are marked
            // suggested and the state starts dirty, since nothing is saved yet; the draft request
            // is kept so another() and swap() can ask the API again.
            PlanDraftHolder.take()?.let { draft ->
                _ui.value = PlanEditorUi(
                    loading = false,
                    name = draft.session.name,
                    rows = draft.session.exercises.map(::suggestedRow),
                    dirty = true,
                    draft = draft.request,
                )
            }
        }
    }

    /**
     * Missing targets become blank strings; no load is filled in, unlike rowOf.
     */
    private fun suggestedRow(e: SuggestedExerciseOut) = PlanRowUi(
        exercise = e.exercise,
        sets = e.targetSets?.toString() ?: "",
        reps = e.targetReps?.toString() ?: "",
        rest = e.targetRest?.toString() ?: "",
        duration = e.targetDurationSeconds?.toString() ?: "",
        suggested = true,
    )

    /** Requests the next variant of the whole suggested session. */
    fun another() {
        // Only an editor seeded from a draft can ask for variants; otherwise nothing changes.
        val current = _ui.value.draft ?: return
        // For example, variant 2 becomes 3. The draft is replaced only on success, so after a
        // failure the next tap asks for the same variant again.
        val next = current.copy(variant = current.variant + 1)
        _ui.update { it.copy(suggesting = true, suggestError = null) }
        viewModelScope.launch {
            try {
                val suggestion = api.suggestSession(next)
                // Success replaces the name and every row, dropping local edits, and clears
                // skipped because those ids belonged to the previous session.
                _ui.update {
                    it.copy(
                        suggesting = false,
                        name = suggestion.name,
                        rows = suggestion.exercises.map(::suggestedRow),
                        dirty = true,
                        draft = next,
                        skipped = emptyList(),
                    )
                }
            } catch (e: Exception) {
                _ui.update { it.copy(suggesting = false, suggestError = suggestMessage(e)) }
            }
        }
    }

    /** Replaces one suggested row; the replaced exercise is added to the skipped list. */
    fun swap(index: Int, dislike: Boolean) {
        // This snapshot is read before the launch, so the request uses the rows and skipped ids as
        // they are at this moment.
        val current = _ui.value
        val draft = current.draft ?: return
        val row = current.rows.getOrNull(index) ?: return
        _ui.update { it.copy(suggesting = true, suggestError = null) }
        viewModelScope.launch {
            try {
                // keepIds lists every current exercise so the replacement avoids them, and skipIds
                // holds exercises swapped out earlier. sets falls back to 3 when the field is
                // blank or not a number.
                val replacement = api.suggestReplacement(
                    SuggestReplaceIn(
                        exerciseId = row.exercise.id,
                        goal = draft.goal,
                        level = draft.level,
                        equipment = draft.equipment,
                        keepIds = current.rows.map { it.exercise.id },
                        skipIds = current.skipped,
                        sets = row.sets.toIntOrNull() ?: 3,
                        dislike = dislike,
                    ),
                )
                // Rows are matched by exercise id, not index, so the right row is replaced even if
                // rows moved during the call. The old row's superset flag carries over, and its id
                // joins skipped.
                _ui.update {
                    it.copy(
                        suggesting = false,
                        dirty = true,
                        skipped = it.skipped + row.exercise.id,
                        rows = it.rows.map { r ->
                            if (r.exercise.id == row.exercise.id) suggestedRow(replacement).copy(superset = r.superset)
                            else r
                        },
                    )
                }
            } catch (e: Exception) {
                _ui.update { it.copy(suggesting = false, suggestError = suggestMessage(e)) }
            }
        }
    }

    /**
     * Only the API code "no_alternative" gets its own message; every other failure, network errors
     * included, shows the generic one.
     */
    private fun suggestMessage(e: Exception): String =
        if (e.apiErrorCode() == "no_alternative") getApplication<Application>().getString(R.string.plans_no_alternative)
        else getApplication<Application>().getString(R.string.plans_suggest_error)

    fun load() {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            try {
                // init calls this only when planId is set. A retry after an error fetches the plan
                // again.
                val plan = api.plan(planId!!)
                // The whole state is replaced, not copied, so dirty, draft and skipped return to
                // their defaults.
                _ui.value = PlanEditorUi(
                    loading = false,
                    name = plan.name,
                    days = plan.scheduledDays.toSet(),
                    time = plan.scheduledTime ?: "",
                    rows = plan.exercises.map(::rowOf),
                    inUse = plan.inUse,
                )
            } catch (e: Exception) {
                _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    /**
     * Commas are removed from the formatted load so its text parses back as a number in save.
     */
    private fun rowOf(e: PlanExerciseOut) = PlanRowUi(
        exercise = e.exercise,
        sets = e.targetSets?.toString() ?: "",
        reps = e.targetReps?.toString() ?: "",
        load = e.targetLoad?.let { formatNumber(it, "en") }?.replace(",", "") ?: "",
        rest = e.targetRest?.toString() ?: "",
        duration = e.targetDurationSeconds?.toString() ?: "",
        superset = e.supersetWithPrevious,
    )

    /**
     * Every user edit passes through here, so any change marks the state dirty and clears an
     * earlier save failure.
     */
    private fun edit(transform: (PlanEditorUi) -> PlanEditorUi) =
        _ui.update { transform(it).copy(dirty = true, saveFailed = false) }

    /**
     * Names are cut to 100 characters.
     */
    fun setName(name: String) = edit { it.copy(name = name.take(100)) }

    fun setTime(time: String) = edit { it.copy(time = time) }

    /**
     * Tapping a day adds it or removes it. days is a set, so it can hold no duplicates; save sends
     * it sorted.
     */
    fun toggleDay(day: Int) = edit {
        it.copy(days = if (day in it.days) it.days - day else it.days + day)
    }

    fun addExercises(list: List<ExerciseOut>) = edit { ed ->
        val existing = ed.rows.map { it.exercise.id }.toSet()
        // Exercises already in the plan are left out, and new ones are appended at the end.
        ed.copy(rows = ed.rows + list.filter { e -> e.id !in existing }.map(::PlanRowUi))
    }

    /**
     * An index out of range removes nothing but still marks the state dirty. If row 0 is removed,
     * fixFirstRow clears the superset flag of the new first row.
     */
    fun remove(index: Int) = edit {
        it.copy(rows = it.rows.filterIndexed { i, _ -> i != index }.fixFirstRow())
    }

    fun move(index: Int, delta: Int) = edit { ed ->
        val target = index + delta
        // Moves past either end leave the rows as they are; for example, index 0 with delta -1
        // gives target -1.
        if (target !in ed.rows.indices) ed
        else ed.copy(
            rows = ed.rows.toMutableList().apply { Collections.swap(this, index, target) }.fixFirstRow(),
        )
    }

    /**
     * fixFirstRow undoes any superset set on row 0 through this path.
     */
    fun updateRow(index: Int, transform: (PlanRowUi) -> PlanRowUi) = edit { ed ->
        ed.copy(rows = ed.rows.mapIndexed { i, r -> if (i == index) transform(r) else r }.fixFirstRow())
    }

    /** The first exercise of a session has nothing to chain onto. */
    private fun List<PlanRowUi>.fixFirstRow() = mapIndexed { i, r ->
        if (i == 0 && r.superset) r.copy(superset = false) else r
    }

    fun save() {
        val ed = _ui.value
        // A blank name or a save already running ends the call, so repeated taps send only one
        // request.
        if (ed.name.isBlank() || ed.saving) return
        _ui.update { it.copy(saving = true, saveFailed = false) }
        // Rows are converted before the launch. Text that does not parse becomes null, and a
        // decimal comma in the load is read as a dot.
        val rows = ed.rows.map {
            PlanExerciseIn(
                targetSets = it.sets.toIntOrNull(),
                targetReps = it.reps.toIntOrNull(),
                targetLoad = it.load.replace(',', '.').toDoubleOrNull(),
                targetRest = it.rest.toIntOrNull(),
                targetDurationSeconds = it.duration.toIntOrNull(),
                exerciseId = it.exercise.id,
                supersetWithPrevious = it.superset,
            )
        }
        viewModelScope.launch {
            try {
                if (planId == null) {
                    api.createPlan(
                        PlanIn(
                            name = ed.name.trim(),
                            scheduledDays = ed.days.sorted(),
                            // No time set: none is sent. (A PATCH below sends "" to clear a time.)
                            scheduledTime = ed.time.ifBlank { null },
                            exercises = rows,
                        ),
                    )
                } else {
                    // The patch sends the time as it is, so an empty string clears a scheduled
                    // time.
                    api.updatePlan(
                        planId,
                        PlanPatchIn(
                            name = ed.name.trim(),
                            scheduledDays = ed.days.sorted(),
                            scheduledTime = ed.time,
                            exercises = rows,
                        ),
                    )
                }
                // A sync is requested only after the API call succeeds; done then lets the screen
                // finish.
                container.sync.request()
                _ui.update { it.copy(dirty = false, saving = false, done = true) }
            } catch (e: Exception) {
                // On failure dirty stays set, so the edits remain and save can be tried again.
                _ui.update { it.copy(saving = false, saveFailed = true) }
            }
        }
    }

    fun delete() {
        if (planId == null) return
        viewModelScope.launch {
            try {
                api.deletePlan(planId)
                container.sync.request()
                // done also signals that a delete has finished.
                _ui.update { it.copy(dirty = false, done = true) }
            } catch (e: Exception) {
                // On failure done stays false and only deleteFailed is set.
                _ui.update { it.copy(deleteFailed = true) }
            }
        }
    }
}
