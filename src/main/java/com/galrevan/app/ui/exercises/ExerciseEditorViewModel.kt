/*
 * Holds the state of a screen that views, edits, creates or archives one exercise, exposed as a
 * single ExerciseEditorUi flow. A null exerciseId means creation: the screen starts in editing
 * mode and no detail is fetched. load runs on construction and fetches the exercise options and,
 * for an existing exercise, its detail, from which the editable draft is built. The UI changes the
 * draft through edit, and save sends it either as a new exercise or as a patch. After a successful
 * write, save and archive call container.sync.request, and they report failures through their own
 * flags.
 */
package com.galrevan.app.ui.exercises

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.ExercisePatchIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ExerciseEditorViewModel(app: Application, private val exerciseId: Int?) : AndroidViewModel(app) {
    private val container = (app as TtfApplication).container
    private val api = container.api
    /**
     * Editing starts true only in create mode, since there is no saved exercise to view first.
     */
    private val _ui = MutableStateFlow(ExerciseEditorUi(editing = exerciseId == null))
    val ui: StateFlow<ExerciseEditorUi> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            try {
                val options = api.exerciseOptions()
                // For a new exercise nothing is fetched here, so detail stays null.
                val detail = exerciseId?.let { api.exercise(it) }
                _ui.update {
                    // canEdit is false only when the detail explicitly says so, so create mode
                    // with a null detail is always editable. A new draft starts with an empty name
                    // and mainMuscleId 0, which save treats as unset.
                    it.copy(
                        loading = false,
                        options = options,
                        detail = detail,
                        canEdit = detail?.canEdit != false,
                        draft = detail?.let { d -> draftOf(d) } ?: ExerciseIn(name = "", mainMuscleId = 0),
                    )
                }
            } catch (e: Exception) {
                // A load failure sets error, while save and archive failures use saveFailed and
                // archiveFailed instead.
                _ui.update { it.copy(loading = false, error = e.userMessage(getApplication())) }
            }
        }
    }

    private fun draftOf(d: ExerciseDetailOut) = ExerciseIn(
        name = d.name,
        description = d.description,
        mainMuscleId = d.mainMuscleId,
        secondaryMuscleIds = d.secondaryMuscleIds,
        equipment = d.equipment,
        difficulty = d.difficulty,
        movementType = d.movementType,
        mechanics = d.mechanics,
        unitType = d.unitType,
        isBodyweight = d.isBodyweight,
        bodyweightRatio = d.bodyweightRatio,
    )

    fun startEditing() {
        if (_ui.value.canEdit) {
            _ui.update { it.copy(editing = true, saveFailed = false) }
        }
    }

    fun cancelEditing() {
        // Restores the draft from the last loaded or saved detail. In create mode there is no
        // detail, so the typed draft is kept.
        _ui.update { s -> s.copy(editing = false, draft = s.detail?.let { draftOf(it) } ?: s.draft, saveFailed = false) }
    }

    fun edit(transform: (ExerciseIn) -> ExerciseIn) =
        _ui.update { it.copy(draft = transform(it.draft)) }

    fun save() {
        val s = _ui.value
        // Ignores repeat calls while a save is running, and refuses a draft without a name or with
        // the 0 main muscle that load gives a new draft.
        if (s.saving || s.draft.name.isBlank() || s.draft.mainMuscleId == 0) return
        _ui.update { it.copy(saving = true, saveFailed = false) }
        viewModelScope.launch {
            // Sends the draft as it was when save was called, so edits made during the request are
            // not included. The name is trimmed, so " Squat " is sent as "Squat".
            val draft = s.draft.copy(name = s.draft.name.trim())
            try {
                if (exerciseId == null) {
                    api.createExercise(draft)
                    container.sync.request()
                    // A new exercise is done once created, as an archived one is; the screen then
                    // leaves.
                    _ui.update { it.copy(saving = false, done = true) }
                } else {
                    val d = api.updateExercise(
                        exerciseId,
                        ExercisePatchIn(
                            draft.name, draft.description, draft.mainMuscleId,
                            draft.secondaryMuscleIds, draft.equipment, draft.difficulty,
                            draft.movementType, draft.mechanics, draft.unitType,
                            draft.isBodyweight, draft.bodyweightRatio,
                        ),
                    )
                    container.sync.request()
                    // The detail returned by the server replaces both detail and draft, so the
                    // form shows what was stored.
                    _ui.update { it.copy(saving = false, detail = d, editing = false, draft = draftOf(d)) }
                }
            } catch (e: Exception) {
                _ui.update { it.copy(saving = false, saveFailed = true) }
            }
        }
    }

    fun archive() {
        // Only a saved exercise can be archived, so in create mode this does nothing.
        val id = exerciseId ?: return
        viewModelScope.launch {
            try {
                api.archiveExercise(id)
                container.sync.request()
                _ui.update { it.copy(done = true) }
            } catch (e: Exception) {
                _ui.update { it.copy(archiveFailed = true) }
            }
        }
    }
}
