package com.galrevan.app.ui.exercises

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.BottomSheet
import com.galrevan.model.MuscleGroup
import com.galrevan.sync.toDetailOut

/**
 * Read-only exercise detail in a bottom sheet: the shared [ExerciseReadView]
 * body. The local exercise row is used when it has a description or any muscle
 * link; otherwise the detail is fetched remotely. Muscle names resolve locally
 * from the store, and a failed fetch shows a retry button.
 */
@Composable
fun ExerciseInfoSheet(exerciseId: Int, onDismiss: () -> Unit) {
    val container = (LocalContext.current.applicationContext as TtfApplication).container
    var retry by remember { mutableIntStateOf(0) }
    // The producer is keyed on exerciseId and retry, so bumping retry relaunches the whole load.
    val state by produceState<InfoState>(InfoState.Loading, exerciseId, retry) {
        // The state survives key changes, so without this reset a retry would keep showing the old
        // Failed message while the new load runs.
        value = InfoState.Loading
        val names = container.store.muscleNames()
        // The muscle list is built before the branch because both Ready paths need it.
        val muscles = names.map { (id, name) -> MuscleGroup(id, name) }
        // Use the local row only when it has a description or any muscle link;
        // otherwise fall back to the remote detail fetch.
        val local = container.store.exercise(exerciseId)
            ?.takeIf { !it.deleted }
            ?.takeIf { it.description.isNotBlank() || it.secondaryMuscleIds.isNotEmpty() || it.mainMuscleId != null }
        if (local != null) {
            value = InfoState.Ready(
                local.toDetailOut(names, container.me?.language),
                muscles,
            )
            // A usable local row skips the network call entirely.
            return@produceState
        }
        // Any exception from the fetch becomes Failed, so the sheet never shows a partial detail.
        val result = runCatching { container.api.exercise(exerciseId) }
        value = if (result.isSuccess) InfoState.Ready(result.getOrThrow(), muscles) else InfoState.Failed
    }

    BottomSheet(onDismiss = onDismiss) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.exercises_detail), color = AppTheme.tokens.muted)
            // The 48dp minimum height keeps the close button at the usual touch-target size.
            OutlinedButton(onClick = onDismiss, modifier = Modifier.heightIn(min = 48.dp)) { CloseButtonLabel() }
        }
        when (val s = state) {
            InfoState.Loading -> Text(stringResource(R.string.common_loading))
            InfoState.Failed -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    stringResource(R.string.exercises_info_error),
                    color = AppTheme.tokens.dangerText,
                )
                // Bumping retry changes a key of produceState, which restarts the load.
                OutlinedButton(onClick = { retry++ }, modifier = Modifier.heightIn(min = 48.dp)) { RetryButtonLabel() }
            }
            is InfoState.Ready -> ExerciseReadView(
                s.detail,
                s.muscles,
                { kind, value -> exerciseChoiceLabel(kind, value) },
            )
        }
    }
}
