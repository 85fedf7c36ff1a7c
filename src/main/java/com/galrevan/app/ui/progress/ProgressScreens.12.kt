package com.galrevan.app.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatNumber
import com.galrevan.network.dto.BodyweightGoalOut
import com.galrevan.network.dto.MusclesOut

@Composable
fun MusclesScreen(vm: ProgressViewModel) {
    val load by vm.muscles.collectAsStateWithLifecycle()
    val selectedWeeks = vm.weeks

    musclesScreenContent(
        load = load,
        onRetry = { vm.loadMuscles() },
        selectedWeeks = selectedWeeks,
        selectedMuscleId = vm.selectedMusclesMuscleId,
        locale = vm.locale,
    )
}

// Week filter chips, one card per muscle and the weekly chart of the selected muscle.
@Composable
private fun musclesScreenContent(
    load: Load<MusclesOut>,
    onRetry: () -> Unit,
    selectedWeeks: MutableState<Int>,
    selectedMuscleId: MutableState<Int?>,
    locale: String?,
) {
    Text(stringResource(R.string.progress_muscles_weeks), fontWeight = FontWeight.SemiBold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // The week options are fixed. A chip writes straight into the shared state, so the
        // selection survives recomposition.
        listOf(4, 8, 12).forEach { w ->
            FilterChip(
                selected = selectedWeeks.value == w,
                onClick = { selectedWeeks.value = w },
                label = { Text(pluralStringResource(R.plurals.progress_weeks_count, w, w.toString())) },
            )
        }
    }
    LoadContent(load, onRetry) { d: MusclesOut ->
        if (d.muscles.isEmpty()) {
            Text(stringResource(R.string.progress_muscles_empty), color = AppTheme.tokens.muted)
        }
        // A null or stale stored id, for example one no longer present after the week range
        // changes, falls back to the first muscle without writing that choice back.
        val selected = d.muscles.firstOrNull { it.id == selectedMuscleId.value } ?: d.muscles.firstOrNull()
        d.muscles.forEach { m ->
            val isSel = selected != null && m.id == selected.id
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { selectedMuscleId.value = m.id },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSel) AppTheme.tokens.accentSoft else AppTheme.tokens.surface,
                ),
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .heightIn(min = 32.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(m.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    Text(
                        buildString {
                            // A non-breaking space keeps the number and unit on one line. Muscles
                            // with no volume show only their set count.
                            if (m.totalVolume > 0.0) append("${formatNumber(m.totalVolume, locale)}\u00A0${d.unit} · ")
                            // The plural form is picked from the truncated count, so 2.5 sets uses
                            // the form for 2 while the text shows the formatted 2.5.
                            append(pluralStringResource(R.plurals.progress_sets_count, m.totalSets.toInt(), formatNumber(m.totalSets, locale)))
                        },
                        color = AppTheme.tokens.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        if (d.muscles.isNotEmpty()) {
            Text(
                stringResource(R.string.progress_muscles_rules),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (selected != null) {
            // Volume si le muscle en a, sinon nombre de sets.
            val useVolume = selected.totalVolume > 0.0
            LineChart(
                title = stringResource(R.string.progress_muscles_chart, selected.name),
                points = selected.weeks.map {
                    ChartPoint(formatShortDate(it.date, locale), if (useVolume) it.volume else it.setCount)
                },
                format = { v ->
                    if (useVolume) "${formatNumber(v, locale)}\u00A0${d.unit}" else "${formatNumber(v, locale)} ×"
                },
            )
        }
    }
}

@Composable
private fun ChartCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
    ) {
        Column(modifier = Modifier.padding(12.dp), content = content)
    }
}

@Composable
private fun BodyweightGoalRow(goal: BodyweightGoalOut, unit: String, locale: String?) {
    // A start equal to the target counts as descending.
    val ascending = goal.start < goal.target
    // Achievement is checked first, so an overshot goal reads as achieved whatever remaining
    // holds.
    val achieved = goal.progressPct >= 100.0
    val status = when {
        achieved -> stringResource(R.string.progress_bw_achieved)
        goal.remaining == 0.0 -> stringResource(R.string.progress_bw_ok)
        ascending ->
            stringResource(R.string.progress_bw_remaining_up, formatNumber(goal.remaining, locale), unit)
        else ->
            stringResource(R.string.progress_bw_remaining_down, formatNumber(-goal.remaining, locale), unit)
    }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.progress_bw_goal),
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            Text(
                stringResource(R.string.progress_bw_current_target, formatNumber(goal.current, locale), formatNumber(goal.target, locale), unit),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Text(
            status,
            color = if (achieved) AppTheme.tokens.good else AppTheme.tokens.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp)
                .height(16.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.tokens.surface2),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = (goal.progressPct / 100.0).coerceIn(0.0, 1.0).toFloat())
                    .height(16.dp)
                    .background(if (achieved) AppTheme.tokens.good else AppTheme.tokens.accent),
            )
        }
        // Arguments go in the order start date, start measurement date, target date, matching the
        // resource placeholders.
        Text(
            stringResource(
                R.string.progress_bw_dates,
                formatShortDate(goal.startDate, locale),
                formatShortDate(goal.startMeasuredDate, locale),
                formatShortDate(goal.targetDate, locale),
            ),
            color = AppTheme.tokens.muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
