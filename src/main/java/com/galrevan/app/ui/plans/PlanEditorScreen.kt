package com.galrevan.app.ui.plans

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme

internal val planEditorNameLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_name)) }

internal val planEditorAddExerciseLabel: @Composable RowScope.() -> Unit = @Composable {
    // The "+  " prefix is added in code, outside the string resource, so every translation shows
    // it the same way.
    Text("+  " + stringResource(R.string.plans_add_exercise))
}

internal val planEditorDeleteLabel: @Composable RowScope.() -> Unit = @Composable {
    // The dangerText colour sets the delete action apart from the neutral labels around it.
    Text(stringResource(R.string.plans_delete), color = AppTheme.tokens.dangerText)
}

internal val planEditorTargetSetsLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_target_sets)) }

internal val planEditorTargetRepsLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_target_reps)) }

internal val planEditorClearTimeLabel: @Composable RowScope.() -> Unit = @Composable {
    // softWrap = false with maxLines = 1 keeps the label on one line even where the row is narrow.
    Text(stringResource(R.string.plans_time_clear), softWrap = false, maxLines = 1)
}

internal val planEditorPickerSearchLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.picker_search)) }

internal val planEditorPickerMoreLabel: @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.picker_more)) }
