package com.galrevan.app.ui.exercises

import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.ExerciseOptionsOut

/**
 * UI state of the exercise editor.
 */
data class ExerciseEditorUi(
    val loading: Boolean = true,
    /** Option lists offered by the editor. */
    val options: ExerciseOptionsOut? = null,
    /** Whether the exercise may be edited. */
    val canEdit: Boolean = true,
    /** The loaded exercise, if any. */
    val detail: ExerciseDetailOut? = null,
    val editing: Boolean = false,
    val draft: ExerciseIn = ExerciseIn(name = "", mainMuscleId = 0),
    val saving: Boolean = false,
    val error: String? = null,
    /** Save and archive failures, tracked separately. */
    val saveFailed: Boolean = false,
    val archiveFailed: Boolean = false,
    val done: Boolean = false,
)
