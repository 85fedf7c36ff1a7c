/*
 * Draws a tappable rest-countdown row from the shared rest state in the application container. It
 * collects the state flow, computes the seconds left against the value from rememberNow, and emits
 * nothing when there is no state or no time remains. Tapping hands the state's workoutId to
 * onOpen, so the caller decides how to navigate.
 */
package com.galrevan.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.rememberNow
import com.galrevan.model.formatDuration
import com.galrevan.model.remainingSeconds

/**
 * Rest-timer pill, shown whenever a rest countdown is running. Tapping it jumps back to the
 * workout that owns the timer.
 *
 * Hidden when there's no active timer (or it has elapsed).
 */
@Composable
fun RestPill(onOpen: (Int) -> Unit, modifier: Modifier = Modifier) {
    // This requires the application class to be TtfApplication; with any other application the
    // cast throws ClassCastException.
    val app = LocalContext.current.applicationContext as TtfApplication
    val rest = app.container.rest
    val active by rest.state.collectAsState()
    // A null state means no timer exists, and returning early from the composable emits no UI at
    // all.
    val state = active ?: return

    val now = rememberNow()
    val remaining = remainingSeconds(state, now)
    // Zero or negative remaining time also hides the pill, so a timer that has just expired
    // disappears even while its state is still set.
    if (remaining <= 0) return

    val theme = AppTheme.tokens
    val shape = RoundedCornerShape(12.dp)
    // The hint is read here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val hint = stringResource(R.string.rest_pill_hint)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp) // comfortable touch target
            .clip(shape)
            .background(theme.restSoft)
            .border(1.dp, theme.restText, shape)
            .clickable { onOpen(state.workoutId) }
            .semantics { contentDescription = hint }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The formatted remaining time fills the format argument of the rest_pill string.
        Text(
            text = stringResource(R.string.rest_pill, formatDuration(remaining)),
            color = theme.restText,
            fontWeight = FontWeight.SemiBold,
        )
        Text(text = "›", color = theme.restText, fontWeight = FontWeight.SemiBold)
    }
}
