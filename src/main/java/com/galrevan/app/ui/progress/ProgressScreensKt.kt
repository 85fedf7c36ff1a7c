package com.galrevan.app.ui.progress

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatNumber

/**
 * Progress overview: navigation rows, period chips, the summary statistics with a volume
 * chart, and the filterable list of practiced exercises.
 */
@Composable
fun ProgressScreen(
    onNavigate: (String) -> Unit,
    viewModel: ProgressViewModel = org.koin.androidx.compose.koinViewModel(),
) {
    val summaryLoad by viewModel.summary.collectAsState()
    val exerciseLoad by viewModel.exercises.collectAsState()
    val locale = rememberFormatLocale()
    // Saveable, so the selected period survives configuration changes. Its starting value is
    // "week".
    val period = rememberSaveable { mutableStateOf("week") }
    val filter = rememberSaveable { mutableStateOf("") }

    // Keyed on the period, so the summary loads on first composition and again on every chip
    // change. Because the period is saveable, recreation reloads the period that was showing, not
    // "week".
    LaunchedEffect(period.value) { viewModel.loadSummary(period.value) }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            NavRow(stringResource(R.string.progress_history)) { onNavigate("progress/history") }
            NavRow(stringResource(R.string.progress_calendar)) { onNavigate("progress/calendar") }
            NavRow(stringResource(R.string.progress_muscles)) { onNavigate("progress/muscles") }
            NavRow(stringResource(R.string.progress_bodyweight)) { onNavigate("progress/bodyweight") }
        }

        PeriodChips(period.value) { period.value = it }

        Box(
            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
        ) {
            LoadContent(
                summaryLoad,
                { viewModel.loadSummary(period.value) },
            ) { s ->
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    StatsGrid(
                        s.workoutCount,
                        s.setCount,
                        s.durationSeconds,
                        formatNumber(s.volume, locale) + "\u00a0" + s.unit,
                        false,
                        stringResource(R.string.progress_volume),
                        locale,
                    )
                    Text(
                        text = stringResource(R.string.progress_rules),
                        color = AppTheme.tokens.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The chart needs at least one workout. With zero workouts the empty message
                    // replaces it, even if points were returned.
                    if (s.workoutCount > 0) {
                        LineChart(
                            stringResource(R.string.progress_volume_chart),
                            s.points.map { ChartPoint(pointLabel(it.date, s.period, locale), it.volume) },
                            { value -> formatNumber(value, locale) + "\u00a0" + s.unit },
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.progress_empty),
                            color = AppTheme.tokens.muted,
                        )
                    }
                }
            }
        }

        Text(
            text = stringResource(R.string.progress_practiced),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            text = stringResource(R.string.progress_practiced_hint),
            color = AppTheme.tokens.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        // Filter input is capped at 100 characters
        OutlinedTextField(
            value = filter.value,
            onValueChange = { filter.value = it.take(100) },
            label = { Text(stringResource(R.string.common_loading)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // Only Ready and Failed render anything here; every other Load state leaves this area
        // blank.
        when (val load = exerciseLoad) {
            is Load.Ready -> {
                load.value.items.forEach { exercise ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable {
                            // Each card routes to that exercise's progress page by id.
                            onNavigate("exercises/${exercise.id}/progress")
                        },
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                        border = BorderStroke(1.dp, AppTheme.tokens.line),
                    ) {
                        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                            Text(
                                text = exercise.name,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // Exercises without a main muscle show just the name line.
                            exercise.mainMuscle?.let {
                                Text(
                                    text = it,
                                    color = AppTheme.tokens.muted,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
                // forEach draws nothing for an empty list, so this message is the only output in
                // that case.
                if (load.value.items.isEmpty()) {
                    Text(
                        text = stringResource(R.string.progress_no_exercises),
                        color = AppTheme.tokens.muted,
                    )
                }
            }
            is Load.Failed -> {
                ErrorText(load.message)
                LinkButton(
                    stringResource(R.string.common_retry),
                    { viewModel.loadExercises(filter.value) },
                )
            }
            else -> {}
        }
    }
}
