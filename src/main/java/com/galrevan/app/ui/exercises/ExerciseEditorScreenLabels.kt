/*
 * Labels for the exercise editor. Each one reads a single string resource through stringResource
 * and shows it in a Text, so the wording follows the app's localized string tables.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme

@Composable
internal fun ExerciseNameText() {
    Text(stringResource(R.string.exercises_name))
}

@Composable
internal fun ExerciseDescriptionText() {
    Text(stringResource(R.string.exercises_description))
}

@Composable
internal fun ExerciseBodyweightRatioText() {
    Text(stringResource(R.string.exercises_bodyweight_ratio))
}

@Composable
internal fun RowScope.ArchiveButtonLabel() {
    // Only the archive label uses the theme's danger text colour. Its RowScope receiver is not
    // used in the body; it only restricts calls to row content such as a button body.
    Text(stringResource(R.string.exercises_archive), color = AppTheme.tokens.dangerText)
}

@Composable
internal fun RowScope.CancelButtonLabel() {
    Text(stringResource(R.string.common_cancel))
}

@Composable
internal fun RowScope.ViewExerciseButtonLabel() {
    Text(stringResource(R.string.progress_view_exercise))
}
