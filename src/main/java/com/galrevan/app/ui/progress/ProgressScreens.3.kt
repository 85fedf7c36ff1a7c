package com.galrevan.app.ui.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.network.dto.ExerciseListOut

private fun navigateToExercise(navigate: (String) -> Unit, out: ExerciseListOut) {
    navigate("progress/exercise/${out.id}")
}

/**
 * Two rows of two tiles: the counts on top, time and volume or reps below. Each tile takes weight
 * 1f, so the two tiles in a row share its width equally.
 */
@Composable
private fun StatsGrid(
    workouts: Int, sets: Int, seconds: Int,
    volumeOrReps: String, timed: Boolean,
    volumeLabel: String, language: String,
    /** Live exercise session: show the session-time label instead of
     *  total training time. */
    exerciseContext: Boolean = false,
) {
    val volLabel = volumeLabel
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            StatTile(stringResource(R.string.progress_workouts), formatNumber(workouts, language), Modifier.weight(1f))
            StatTile(stringResource(R.string.progress_sets), formatNumber(sets, language), Modifier.weight(1f))
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            val timeLabel = stringResource(
                if (exerciseContext) R.string.progress_session_time else R.string.progress_training_time,
            )
            // formatDuration gets only the seconds and not the language.
            StatTile(timeLabel, formatDuration(seconds), Modifier.weight(1f))
            // Em treino cronometrado, o tile usa o label de reps em vez do label de volume.
            val volTile = if (timed) stringResource(R.string.workout_reps) else volLabel
            // volumeOrReps is shown verbatim, unlike the counts above, so the caller must pass it
            // already formatted for the language.
            StatTile(volTile, volumeOrReps, Modifier.weight(1f))
        }
    }
}
