/*
 * Labels for the exercises screen. Search, reset, the "mine" filter chip and the show-results
 * button each display one string resource.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R

@Composable
internal fun SearchText() {
    // Shows the same picker_search string as PickerSearchText in the picker file.
    Text(stringResource(R.string.picker_search))
}

@Composable
internal fun RowScope.ResetButtonLabel() {
    Text(stringResource(R.string.exercises_reset))
}

// Single line, no wrapping
@Composable
internal fun RowScope.TextButtonResetLabel() {
    // Uses the same reset string as ResetButtonLabel, for places where the label must stay one
    // line tall.
    Text(stringResource(R.string.exercises_reset), softWrap = false, maxLines = 1)
}

// Single line, no wrapping
@Composable
internal fun MineChipLabel() {
    Text(stringResource(R.string.exercises_mine), softWrap = false, maxLines = 1)
}

@Composable
internal fun RowScope.ShowResultsButtonLabel() {
    Text(stringResource(R.string.exercises_show_results))
}
