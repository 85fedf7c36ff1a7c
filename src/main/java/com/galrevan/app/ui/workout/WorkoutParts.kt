/*
 * Renders the end-of-workout recap and provides shared building blocks for the workout screens.
 * FinishedWorkout takes the WorkoutUi's workout and its optional summary. It lays out a header,
 * three Stat cards, a records panel and a per-exercise list in a scrolling column, with an
 * AccentButton pinned beneath that calls onBack. Each record line gets its name from recordLabel
 * and its new and previous values from formatRecord, both using the summary's unit and the user's
 * language. BottomSheet places caller content in a fully expanded modal sheet with a padded
 * scrolling column.
 */
package com.galrevan.app.ui.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galrevan.app.R
import com.galrevan.app.ui.StrokeIcon
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.model.weightUnitLabel
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.SetOut

/** The completion screen: a recap of the workout with any new personal records. */
@Composable
internal fun FinishedWorkout(ui: WorkoutUi, me: MeOut, onBack: () -> Unit) {
    val t = AppTheme.tokens
    // When the user has no language set, "fr" is used, and that value drives every formatNumber
    // and formatRecord call on this screen.
    val language = me.language ?: "fr"
    // Precondition: ui.workout must be non-null whenever this screen is composed, because the !!
    // throws otherwise; only its planName is read.
    val w = ui.workout!!
    // The summary may be null, and then only the header and the back button appear, with no stats,
    // records or exercise list.
    val summary = ui.summary

    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives this scrolling column whatever height the bottom button column leaves,
        // so the recap scrolls while the button stays visible.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Header: success icon and title
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(48.dp).background(t.accentSoft, RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A single checkmark stroke path, drawn in the accent text colour on the soft
                    // accent tile.
                    StrokeIcon(
                        listOf("M20 6L9 17l-5-5"), t.accentText,
                        size = 26.dp, strokeWidth = 2.5f,
                    )
                }

                Column {
                    Text(
                        stringResource(R.string.workout_finished),
                        style = display(24).copy(color = t.fg),
                    )
                    // A null planName stands for a workout started without a plan, which shows the
                    // free-workout label instead.
                    Text(
                        w.planName ?: stringResource(R.string.workout_free_workout),
                        color = t.muted,
                    )
                }
            }

            summary?.let { s ->
                // Stats row
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each of the three cards has weight 1f, so they split the row width equally
                    // whatever their text length.
                    Stat(
                        Modifier.weight(1f),
                        stringResource(R.string.workout_recap_duration),
                        formatDuration(s.workout.durationSeconds),
                    )
                    Stat(
                        Modifier.weight(1f),
                        stringResource(R.string.workout_recap_sets),
                        formatNumber(s.workout.setCount.toDouble(), language),
                    )
                    // The number and the summary's unit are joined by a no-break space so they
                    // cannot wrap apart; for example, volume 1250.0 with unit "kg" becomes
                    // formatNumber's text for 1250, a no-break space, then kg.
                    Stat(
                        Modifier.weight(1f),
                        stringResource(R.string.workout_recap_volume),
                        "${formatNumber(s.workout.volume, language)}\u00A0${s.workout.unit}",
                    )
                }

                // Records
                if (s.records.isNotEmpty()) {
                    // The records panel is drawn only when the summary holds at least one record,
                    // with accent fill and border to set it apart from the exercise cards.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(t.accentSoft, RoundedCornerShape(16.dp))
                            .border(1.dp, t.accent, RoundedCornerShape(16.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            stringResource(R.string.workout_recap_records),
                            style = display(18).copy(color = t.accentText),
                        )
                        for (record in s.records) {
                            // Each record finds its exercise by id in the summary's exercise list;
                            // if none matches, the name line is shown as an empty string.
                            val ex = s.exercises.firstOrNull { it.exercise.id == record.exerciseId }
                            val name = ex?.exercise?.name ?: ""
                            Column {
                                Text(name, fontWeight = FontWeight.SemiBold)
                                // The template receives the kind's label, the new value and the
                                // previous value, both formatted with the workout-level unit
                                // rather than any per-set unit.
                                Text(
                                    stringResource(
                                        R.string.workout_recap_record,
                                        recordLabel(record.kind),
                                        formatRecord(record.kind, record.value, s.workout.unit, language),
                                        formatRecord(record.kind, record.previous, s.workout.unit, language),
                                    ),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }

                // Exercise list
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (entry in s.exercises) {
                        val ex = entry.exercise
                        val isDuration = ex.unitType == "duration"
                        // Warmup sets are dropped here, so they count neither toward the set total
                        // nor toward the best set.
                        val sets = entry.sets.filter { !it.isWarmup }
                        // For duration exercises the best set is the longest one, with ties going
                        // to the higher repCount; for other exercises it is the heaviest load,
                        // again with repCount breaking ties. Null durations and loads count as 0,
                        // so sets of 60 kg × 8 and 60 kg × 10 give the second. With no sets left,
                        // best is null.
                        val best = sets.maxWithOrNull(
                            if (isDuration) compareBy<SetOut> { it.durationSeconds ?: 0 }
                                .thenBy { it.repCount }
                            else compareBy<SetOut> { it.load ?: 0.0 }.thenBy { it.repCount }
                        )
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .background(t.surface, RoundedCornerShape(16.dp))
                                .border(1.dp, t.line, RoundedCornerShape(16.dp))
                                .padding(16.dp),
                        ) {
                            Text(ex.name, fontWeight = FontWeight.SemiBold)
                            // sets.size is passed twice: once to choose the plural form and once
                            // to fill the number placeholder.
                            val setsLabel = pluralStringResource(
                                R.plurals.home_set_count, sets.size, sets.size,
                            )
                            // The best-set text starts with " · " so it can be appended directly
                            // to the set count, and it is empty when there is no best set.
                            val bestLabel = best?.let { b ->
                                val detail = if (isDuration) {
                                    stringResource(
                                        R.string.workout_duration_summary,
                                        b.repCount.toString(),
                                        formatDuration(b.durationSeconds ?: 0),
                                    )
                                } else {
                                    stringResource(
                                        R.string.workout_set_summary,
                                        b.repCount.toString(),
                                        formatNumber(b.load ?: 0.0, language),
                                        weightUnitLabel(b.unit ?: me.unit),
                                    )
                                }
                                " \u00B7 ${stringResource(R.string.workout_recap_best, detail)}"
                            } ?: ""
                            Text(
                                "$setsLabel$bestLabel",
                                color = t.muted,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }
        }
        // This column sits outside the scrolling column, so the back button never scrolls off
        // screen.
        Column(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
            // It is slightly shorter than AccentButton's default height of 52.
            AccentButton(stringResource(R.string.workout_back), onBack, height = 48, fontSize = 16)
        }
    }
}

@Composable
private fun Stat(modifier: Modifier, label: String, value: String) {
    val t = AppTheme.tokens
    Column(
        modifier
            .background(t.surface, RoundedCornerShape(16.dp))
            .border(1.dp, t.line, RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(label, color = t.muted, fontSize = 12.sp)
        Text(
            value,
            style = display(if (value.length > 9) 15 else 18).copy(color = t.fg),
            maxLines = 1, softWrap = false,
        )
    }
}

/** The accent-filled, full-width main button of the workout screens; [height] in dp, [fontSize] in sp. */
@Composable
fun AccentButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    height: Int = 52,
    fontSize: Int = 16,
) {
    val t = AppTheme.tokens
    // fillMaxWidth and the height are chained after the caller's modifier, so callers cannot
    // narrow the button; a disabled button switches to surface2 and muted colours.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(height.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = t.accent, contentColor = t.accentFg,
            disabledContainerColor = t.surface2, disabledContentColor = t.muted,
        ),
    ) {
        Text(text, fontSize = fontSize.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A modal sheet from the bottom holding a padded, scrolling column. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // skipPartiallyExpanded set to true makes the sheet open straight to full height, with no
    // half-open resting state.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.tokens.surface,
    ) {
        // verticalScroll comes before padding, so the padding scrolls along with the content;
        // callers' content runs in ColumnScope with 12 dp between children.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/** A record value: loads and volumes with their [unit], reps as a number, durations as m:ss. */
fun formatRecord(kind: String, value: Double, unit: String, language: String): String = when (kind) {
    "max_reps" -> formatNumber(value, language)
    "duration_seconds" -> formatDuration(value.toInt())
    else -> formatNumber(value, language) + "\u00a0" + unit
}

/** The name of a record kind (estimated_1rm, max_load, max_reps, set_volume, duration_seconds). */
@Composable
fun recordLabel(kind: String): String = when (kind) {
    "estimated_1rm" -> stringResource(R.string.progress_records_estimated_1rm)
    "max_load" -> stringResource(R.string.progress_records_max_load)
    "max_reps" -> stringResource(R.string.progress_records_max_reps)
    "set_volume" -> stringResource(R.string.progress_records_set_volume)
    "duration_seconds" -> stringResource(R.string.progress_records_duration_seconds)
    else -> kind
}
