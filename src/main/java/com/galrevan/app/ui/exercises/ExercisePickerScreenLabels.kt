/*
 * Labels for the exercise picker: a search field label and two list section headers, each showing
 * one string resource.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.galrevan.app.R
import com.galrevan.app.ui.theme.AppTheme

@Composable
internal fun PickerSearchText() {
    Text(stringResource(R.string.picker_search))
}

@Composable
internal fun LazyItemScope.FrequentHeaderText() {
    // Both headers extend LazyItemScope, so they can only be called inside a lazy list item. They
    // share the muted colour and semi-bold weight.
    Text(stringResource(R.string.picker_frequent), color = AppTheme.tokens.muted, fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun LazyItemScope.AllHeaderText() {
    Text(stringResource(R.string.picker_all), color = AppTheme.tokens.muted, fontWeight = FontWeight.SemiBold)
}
