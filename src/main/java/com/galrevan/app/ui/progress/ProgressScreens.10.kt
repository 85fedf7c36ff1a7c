package com.galrevan.app.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.weekdayShort
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.CalendarOut
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

// Body of the calendar screen: a month header with previous and next buttons,
// the weekday row, the grid of days and the streak tiles.
@Composable
private fun CalendarScreenContent(monthState: MutableState<YearMonth>, load: Load<CalendarOut>, onRetry: () -> Unit, languageTag: String) {
    val locale = Locale.forLanguageTag(languageTag)
    val month = calendarMonth(monthState)

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // The lambda reads the state again at click time rather than using the captured month, so
        // each click steps from the latest value.
        OutlinedButton(onClick = { setCalendarMonth(monthState, calendarMonth(monthState).minusMonths(1)) }) { Text("<") }
        // Some locales give month names in lowercase, so the first letter is capitalised here.
        Text(
            "${month.month.getDisplayName(TextStyle.FULL, locale).replaceFirstChar { it.uppercase() }} ${month.year}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        // "Next" is disabled from the current month onward, which keeps future months out of
        // reach.
        OutlinedButton(onClick = { setCalendarMonth(monthState, calendarMonth(monthState).plusMonths(1)) }, enabled = month < YearMonth.now()) { Text(">") }
    }

    LoadContent(load, onRetry) { data ->
        val dayCounts = data.days.associate { it.date to it.workoutCount }
        // ISO day-of-week runs 1 for Monday to 7 for Sunday, so this counts the blank cells before
        // day 1 in a Monday-first grid. A month starting on Wednesday gets 2 blanks.
        val firstDow = month.atDay(1).dayOfWeek.value - 1 // 0=Mon
        Row(Modifier.fillMaxWidth()) {
            for (dow in 1..7) {
                Text(weekdayShort(dow, languageTag), modifier = Modifier.weight(1f), color = AppTheme.tokens.muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
            }
        }
        val cells = firstDow + month.lengthOfMonth()
        // Ceiling division to whole weeks. 2 blanks + 31 days = 33 cells, so (33 + 6) / 7 = 5
        // rows. 6 blanks + 31 days = 37 cells, which needs 6 rows.
        val weeks = (cells + 6) / 7
        for (week in 0 until weeks) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (col in 0 until 7) {
                    // Day of month for this cell; outside 1..lengthOfMonth the cell stays empty
                    val day = week * 7 + col - firstDow + 1
                    Box(Modifier.weight(1f).aspectRatio(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                        if (day in 1..month.lengthOfMonth()) {
                            // The key is LocalDate.toString(), in yyyy-MM-dd form, so a day only
                            // lights up when the response's date strings use that same form. Days
                            // with no entry count as 0.
                            val count = dayCounts[month.atDay(day).toString()] ?: 0
                            Box(
                                Modifier.fillMaxSize()
                                    .background(if (count > 0) AppTheme.tokens.accent else AppTheme.tokens.surface2, CircleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    day.toString(),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = if (count > 0) AppTheme.tokens.accentFg else AppTheme.tokens.muted,
                                    fontWeight = if (count > 0) FontWeight.Bold else FontWeight.Normal,
                                )
                            }
                        }
                    }
                }
            }
        }
        // The grid still renders with every day unmarked, and this note appears below it.
        if (data.days.isEmpty()) Text(stringResource(R.string.progress_calendar_empty), color = AppTheme.tokens.muted)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatTile(
                stringResource(R.string.progress_streak_current),
                pluralStringResource(R.plurals.progress_weeks_count, data.currentStreakWeeks, data.currentStreakWeeks.toString()),
                Modifier.weight(1f),
            )
            StatTile(
                stringResource(R.string.progress_streak_best),
                pluralStringResource(R.plurals.progress_weeks_count, data.bestStreakWeeks, data.bestStreakWeeks.toString()),
                Modifier.weight(1f),
            )
        }
    }
}
