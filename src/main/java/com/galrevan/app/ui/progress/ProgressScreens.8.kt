package com.galrevan.app.ui.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.workout.formatRecord
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.network.dto.ExerciseProgressOut

// Body of the exercise progress view: title, stats, records, metric chips and trend chart.
@Composable
private fun exerciseProgressContent(
    d: ExerciseProgressOut,
    locale: String,
    metricState: MutableState<String?>,
) {
    val timed = d.exercise.unitType == "duration"
    // Offered metrics depend on whether the exercise is timed; a selection not offered falls back to the first.
    val metrics = if (timed) {
        listOf("duration_seconds", "set_count", "rep_count")
    } else {
        listOf("estimated_1rm", "volume", "set_count", "rep_count")
    }
    val selected = metricState.value?.takeIf { it in metrics } ?: metrics.first()
    Text(d.exercise.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    // Timed exercises have no volume, so this slot shows the rep count. The non-breaking space
    // keeps the number and unit on one line.
    StatsGrid(
        workouts = d.workoutCount, sets = d.setCount,
        durationSeconds = d.durationSeconds,
        value = if (timed) formatNumber(d.repCount, locale)
        else "${formatNumber(d.volume, locale)}\u00a0${d.unit}",
        timed = timed, volumeLabel = stringResource(R.string.progress_volume), locale = locale,
        showVolume = true,
    )
    Text(
        text = stringResource(R.string.progress_rules),
        style = MaterialTheme.typography.bodySmall,
        color = AppTheme.tokens.muted,
    )
    // Only non-timed exercises offer estimated 1RM, so the Epley note appears only for them.
    if (!timed) {
        Text(
            stringResource(R.string.progress_epley),
            style = MaterialTheme.typography.bodySmall,
            color = AppTheme.tokens.muted,
        )
    }
    Text(
        stringResource(R.string.progress_record_title),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
    )
    // Record rows follow the same timed split as the metrics. Timed exercises show only duration
    // and max reps.
    val recordRows = if (timed) {
        listOf(
            "duration_seconds" to d.records.durationSeconds,
            "max_reps" to d.records.maxReps,
        )
    } else {
        listOf(
            "estimated_1rm" to d.records.estimated1rm,
            "max_load" to d.records.maxLoad,
            "max_reps" to d.records.maxReps,
            "set_volume" to d.records.setVolume,
        )
    }
    for ((type, record) in recordRows) {
        // Every type not listed here falls to the duration title. Given the lists above, only
        // "duration_seconds" reaches that branch.
        val name = stringResource(
            when (type) {
                "estimated_1rm" -> R.string.progress_records_estimated_1rm
                "max_load" -> R.string.progress_records_max_load
                "max_reps" -> R.string.progress_records_max_reps
                "set_volume" -> R.string.progress_records_set_volume
                else -> R.string.progress_records_duration_seconds
            },
        )
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(name)
            // A missing record is shown as such rather than as zero.
            Text(
                text = record?.let { formatRecord(type, it.value, d.unit, locale) }
                    ?: stringResource(R.string.progress_no_record),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    Text(stringResource(R.string.progress_metric), fontWeight = FontWeight.SemiBold)
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (metric in metrics) {
            // The choice is written to the caller-owned state, so it outlives this composable's
            // recompositions.
            FilterChip(
                selected = selected == metric,
                onClick = { metricState.value = metric },
                label = { Text(metricTitle(metric)) },
            )
        }
    }
    // Only the weight-based metrics carry the exercise unit. Counts stay bare, and durations are
    // formatted as time in the label below.
    val unit = if (selected == "volume" || selected == "estimated_1rm") " ${d.unit}" else ""
    // The selector is rebuilt only when the metric changes. Duration yields null instead of 0 for
    // a period with no sets or no recorded seconds, so such a period carries no value rather than
    // a zero value.
    val valueOf = remember(selected) {
        { p: com.galrevan.network.dto.ProgressPointOut ->
            when (selected) {
                "volume" -> p.volume
                "estimated_1rm" -> p.estimated1rm
                "rep_count" -> p.repCount.toDouble()
                "set_count" -> p.setCount.toDouble()
                else -> if (p.setCount == 0 || p.durationSeconds == 0) null
                else p.durationSeconds.toDouble()
            }
        }
    }
    // Duration labels go through formatDuration after truncating to whole seconds, so 90.7 shows
    // as 90 seconds' worth.
    LineChart(
        title = stringResource(R.string.progress_trend, metricTitle(selected)),
        points = d.points.map { p -> ChartPoint(pointLabel(p.date, d.period, locale), valueOf(p)) },
        labelOf = { v: Double ->
            if (selected == "duration_seconds") formatDuration(v.toInt())
            else formatNumber(v, locale) + unit
        },
    )
}

@Composable
private fun metricTitle(metric: String): String = stringResource(
    when (metric) {
        "volume" -> R.string.progress_volume_chart
        "set_count" -> R.string.progress_sets
        "rep_count" -> R.string.workout_reps
        "estimated_1rm" -> R.string.progress_records_estimated_1rm
        else -> R.string.progress_records_duration_seconds
    },
)
