/*
 * Shows a confirmation screen for program quiz answers, sends them to the API in one request, and
 * then lists the plans the server returns. Three remembered values drive the screen: busy disables
 * the button during a request, error holds the last failure text, and created switches the view
 * from the summary to the results once it is set. The when block chooses between invalid answers,
 * results and the summary form, checking validity first. Catalog keys such as the goal and level
 * become display text through a resource lookup by name.
 */
package com.galrevan.app.ui.plans

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.apiErrorCode
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.userMessage
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.ProgramImportIn
import kotlinx.coroutines.launch

// Title resolved from a catalog key as `program_import_goals_<key>` etc.
internal fun stringIdFor(context: Context, prefix: String, key: String): Int =
    context.resources.getIdentifier("${prefix}_$key", "string", context.packageName)

/**
 * "Build from a program": sends the quiz answers to the API to create plans and lists
 * the plans it created.
 */
@Composable
fun ProgramImportScreen(answers: ProgramAnswers, onPlans: () -> Unit, onBack: () -> Unit) {
    val service = rememberApi()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Set true on tap and reset in the request's finally block, so the button stays disabled until
    // the call ends either way.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Null means no successful import yet; any non-null list, even an empty one, replaces the form
    // with the results view.
    var created by remember { mutableStateOf<List<PlanSummaryOut>?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        PageHeader(
            title = stringResource(R.string.program_import_title),
            onBack = onBack,
            backLabel = stringResource(R.string.plans_back),
        )

        // Copied into a local val because a delegated var cannot be smart-cast to non-null in the
        // branch below.
        val result = created
        when {
            // Placed first so invalid answers show only this message, even if results exist.
            !answers.valid -> ErrorText(stringResource(R.string.program_import_invalid))
            result != null -> {
                // The count serves both as the plural quantity and the formatted argument, so
                // three plans select the "other" form with "3".
                Text(
                    pluralStringResource(
                        R.plurals.program_import_done_hint, result.size, result.size.toString(),
                    ),
                )
                // One card per returned plan, in the order the server sent them.
                result.forEach { plan ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                        border = BorderStroke(1.dp, AppTheme.tokens.line),
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Text(plan.name, fontWeight = FontWeight.SemiBold)
                            Text(
                                pluralStringResource(
                                    R.plurals.home_exercise_count,
                                    plan.exerciseCount,
                                    plan.exerciseCount,
                                ),
                                color = AppTheme.tokens.muted,
                            )
                        }
                    }
                }
                PrimaryButton(stringResource(R.string.program_import_view_plans), onClick = onPlans)
            }
            else -> {
                // These assertions are only reached when answers.valid is true, because that
                // branch is tested first.
                val goal = answers.goal!!
                val level = answers.level!!
                val days = answers.days!!
                val minutes = answers.minutes!!

                Text(stringResource(R.string.program_import_intro, days.toString()))

                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // The resource name is built from the key: a goal key "strength" looks up
                    // program_import_goals_strength. Every goal and level key therefore needs a
                    // matching string resource.
                    Fact(
                        Modifier.weight(1f),
                        stringResource(R.string.program_import_goal),
                        stringResource(stringIdFor(context, "program_import_goals", goal)),
                    )
                    Fact(
                        Modifier.weight(1f),
                        stringResource(R.string.program_import_level),
                        stringResource(stringIdFor(context, "program_import_levels", level)),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // days is passed as both the quantity and the text argument, so 4 days picks
                    // the plural form for 4 and shows "4".
                    Fact(
                        Modifier.weight(1f),
                        stringResource(R.string.program_import_per_week),
                        pluralStringResource(R.plurals.program_import_sessions_count, days, days.toString()),
                    )
                    Fact(
                        Modifier.weight(1f),
                        stringResource(R.string.program_import_duration),
                        "$minutes min",
                    )
                }
                // An empty equipment list shows a fixed message instead of a zero count. A list of
                // 2 items selects the plural form for 2.
                Text(
                    if (answers.equipment.isEmpty()) {
                        stringResource(R.string.program_import_no_equipment)
                    } else {
                        pluralStringResource(
                            R.plurals.program_import_equipment_count,
                            answers.equipment.size,
                            answers.equipment.size.toString(),
                        )
                    },
                    color = AppTheme.tokens.muted,
                    style = MaterialTheme.typography.bodySmall,
                )

                // Cleared on each new attempt, so only the latest failure is shown.
                error?.let { ErrorText(it) }
                // While busy, the label changes and enabled is false, which blocks a second
                // submission during the request.
                PrimaryButton(
                    text = stringResource(
                        if (busy) R.string.program_import_creating else R.string.program_import_create,
                    ),
                    enabled = !busy,
                    onClick = {
                        busy = true; error = null
                        scope.launch {
                            // The coroutine runs in the composition's scope, so leaving the screen
                            // cancels the request. On success, assigning created recomposes into
                            // the results branch.
                            try {
                                created = service.importProgram(
                                    ProgramImportIn(goal, level, days, minutes, answers.equipment, answers.variant),
                                ).plans
                            } catch (e: Exception) {
                                // The server error code empty_program gets its own message. Every
                                // other exception is turned into text by userMessage.
                                error = if (e.apiErrorCode() == "empty_program") {
                                    context.getString(R.string.program_import_empty)
                                } else {
                                    e.userMessage(context)
                                }
                            } finally {
                                // Runs after both success and failure. After a failure, this lets
                                // the user retry with the same answers.
                                busy = false
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * A two-line card with a muted small label over a semibold value. The summary places these in
 * pairs, each with weight(1f), so both share a row equally.
 */
@Composable
private fun Fact(modifier: Modifier, label: String, value: String) {
    // Uses the same shape, surface color and border as the plan cards in the results view, so the
    // two views look alike.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
        border = BorderStroke(1.dp, AppTheme.tokens.line),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(label, color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
            Text(value, fontWeight = FontWeight.SemiBold)
        }
    }
}
