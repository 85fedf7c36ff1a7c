/*
 * Button labels for the exercise info sheet. Each is a Text of one string resource and can only be
 * called inside row content such as a button body.
 */
package com.galrevan.app.ui.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R

@Composable
internal fun RowScope.CloseButtonLabel() {
    Text(stringResource(R.string.exercises_close))
}

@Composable
internal fun RowScope.RetryButtonLabel() {
    Text(stringResource(R.string.common_retry))
}
