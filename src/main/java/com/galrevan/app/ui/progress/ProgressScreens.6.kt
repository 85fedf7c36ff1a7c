package com.galrevan.app.ui.progress

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.galrevan.app.R
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber

// History detail screen: loads one workout and lays out its summary and exercise cards.
@Composable
fun HistoryDetailScreen(
    workoutId: Int,
    language: String,
    accountUnit: String?,
    onExercise: (Int) -> Unit,
    onBack: () -> Unit,
) {
    val api = rememberApi()
    // Keyed on api and workoutId so the suspend lambda stays the same object across recompositions
    // and is rebuilt only when either changes.
    val fetch = remember(api, workoutId) { suspend { api.workoutSummary(workoutId) } }
    val (load, reload) = rememberLoad(workoutId, fetch)
    Page(stringResource(R.string.progress_history), onBack, R.string.progress_back_history) {
        LoadContent(load, reload) { detail ->
            Text(
                detail.workout.planName ?: stringResource(R.string.workout_free_workout),
                style = MaterialTheme.typography.titleLarge,
            )
            // Keeps the first 10 characters, the yyyy-MM-dd part of an ISO-8601 timestamp; a
            // shorter string passes through whole.
            Text(formatShortDate(detail.workout.startedAt.take(10), language), color = AppTheme.tokens.muted)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Equal weights split the row into three same-width tiles.
                StatTile(stringResource(R.string.workout_recap_duration), formatDuration(detail.workout.durationSeconds), Modifier.weight(1f))
                StatTile(stringResource(R.string.workout_recap_sets), detail.workout.setCount.toString(), Modifier.weight(1f))
                // The no-break space keeps the number and its unit on one line. Volume stays in
                // the workout's own unit, not accountUnit, which the note below tells the user.
                StatTile(stringResource(R.string.workout_recap_volume), formatNumber(detail.workout.volume, language) + "\u00a0" + detail.workout.unit, Modifier.weight(1f))
            }
            Text(stringResource(R.string.progress_original_units), color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
            detail.exercises.forEach { (exercise, sets) ->
                val isDuration = exercise.unitType == "duration"
                Card(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                    border = BorderStroke(1.dp, AppTheme.tokens.line),
                ) {
                    // accountUnit is passed down, unlike the summary tiles, which use the
                    // workout's unit.
                    HistoryDetailExerciseCard(exercise, sets, onExercise, isDuration, language, accountUnit)
                }
            }
        }
    }
}
