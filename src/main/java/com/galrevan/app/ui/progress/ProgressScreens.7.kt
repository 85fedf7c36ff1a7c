package com.galrevan.app.ui.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.model.weightUnitLabel
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.SetOut

/**
 * Lists the sets of one exercise, then links to that exercise's progress by id.
 */
@Composable
private fun ColumnScope.HistoryDetailCardContent(
    out: ExerciseOut,
    list: List<SetOut>,
    function: (String) -> Unit,
    isDuration: Boolean,
    locale: String,
    defaultUnit: String,
) {
    // Only working sets are numbered; warm-up sets get their own label.
    var setNumber = 0
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(out.name, fontWeight = FontWeight.Bold)
        for (set in list) {
            // The counter advances only for working sets, so warm-up, working, working reads as
            // the warm-up label, then 1, then 2.
            val label =
                if (set.isWarmup) stringResource(R.string.workout_warmup_short)
                else stringResource(R.string.progress_set_number, (++setNumber).toString())
            val detail =
                if (isDuration)
                    // A missing duration shows as zero seconds, a missing load as zero, and a
                    // missing unit falls back to the default unit.
                    stringResource(
                        R.string.workout_duration_summary,
                        set.repCount.toString(),
                        formatDuration(set.durationSeconds ?: 0),
                    )
                else
                    stringResource(
                        R.string.workout_set_summary,
                        set.repCount.toString(),
                        formatNumber(set.load ?: 0.0, locale),
                        weightUnitLabel(set.unit ?: defaultUnit),
                    )
            // Absent RPE, RIR or rest, and a blank note, are dropped, so only present tags are
            // joined.
            val tags =
                listOfNotNull(
                    set.rpe?.let { stringResource(R.string.workout_rpe_short, it.toString()) },
                    set.rir?.let { stringResource(R.string.progress_rir, it.toString()) },
                    set.rest?.let { stringResource(R.string.progress_rest_time, formatDuration(it)) },
                    set.note.takeIf { it.isNotBlank() },
                )
            Text(
                buildString {
                    append(label)
                    append("  ")
                    append(detail)
                    // The separator is added only when a tag follows, so a set without tags ends
                    // after its detail.
                    if (tags.isNotEmpty()) append("  ·  ").append(tags.joinToString(" · "))
                }
            )
        }
        TextButton(onClick = { function(out.id) }) {
            // No content description, because the text label beside the icon already names the
            // action.
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
            Spacer(Modifier.width(6.dp))
            Text(stringResource(R.string.progress_view_progress))
        }
    }
}

@Composable
fun ExerciseProgressScreen(exerciseId: Int, language: String, onBack: () -> Unit) {
    val api = rememberApi()
    var period by remember { mutableStateOf("month") }
    // Keyed on both period and exercise id, so changing either reloads the data.
    val (data, reload) =
        rememberLoad(period to exerciseId) { api.exerciseProgress(exerciseId, period) }
    var metric by remember { mutableStateOf<String?>(null) }
    Page(stringResource(R.string.progress_exercise_title), onBack) {
        PeriodChips(period) { period = it }
        LoadContent(data, reload) { progress ->
            val currentMetric = metric
            // The load metric is offered only when at least one point carries a best load.
            val hasLoad = progress.points.any { it.bestLoad != null }
            val available = metricOptions(hasLoad, progress.isDuration, isOneRm = false)
            // A remembered metric that this data no longer offers, for example after a period
            // change, falls back to the first offered one; null means no pick yet.
            val active = if (currentMetric != null && currentMetric in available) currentMetric else available.first()
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                MetricPicker(available, active, { metric = it }, language)
                Card(Modifier.fillMaxWidth()) {
                    Column(
                        Modifier.padding(12.dp).fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            exerciseMetricTitle(active),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        LineChart(progress.points, active, language, Modifier.fillMaxWidth())
                    }
                }
                // This note appears only when a duration exercise is viewed by load.
                if (progress.isDuration && active == "load")
                    SectionNote(R.string.progress_duration_note)
            }
        }
    }
}
