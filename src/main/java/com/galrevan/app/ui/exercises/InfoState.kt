/*
 * Three states for loading exercise details: Loading, Failed, or Ready, which holds the detail and
 * its muscle groups.
 */
package com.galrevan.app.ui.exercises

import com.galrevan.model.MuscleGroup
import com.galrevan.network.dto.ExerciseDetailOut

internal sealed interface InfoState {
    data object Loading : InfoState

    data object Failed : InfoState

    data class Ready(
        val detail: ExerciseDetailOut,
        val muscles: List<MuscleGroup>,
    ) : InfoState
}
