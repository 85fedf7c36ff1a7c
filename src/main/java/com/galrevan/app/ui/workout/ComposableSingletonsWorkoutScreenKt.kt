package com.galrevan.app.ui.workout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R

/**
 * Title, text and button labels of the exact-alarm dialog on the workout screen.
 */
internal val exactAlarmTitle: @Composable () -> Unit = { Text(stringResource(R.string.exact_alarm_title)) }

/**
 * Takes no receiver, so it can fill the dialog's title or text slot.
 */
internal val exactAlarmText: @Composable () -> Unit = { Text(stringResource(R.string.exact_alarm_text)) }

/**
 * The RowScope receiver lets these labels fill a Material3 button's content slot.
 */
internal val exactAlarmOpen: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.exact_alarm_open)) }

internal val exactAlarmLater: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.exact_alarm_later)) }
