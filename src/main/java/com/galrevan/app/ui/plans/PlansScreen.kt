package com.galrevan.app.ui.plans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galrevan.app.R
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.components.AddAction
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.home.PlanCard
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.weekdayShort

/**
 * The RowScope receiver lets this lambda fill a Row-scoped content slot.
 */
internal val plansCreateLabel: @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.plans_create)) }

@Composable
fun PlansScreen(
    language: String,
    onOpen: (Int?) -> Unit,
    onStarted: (Int) -> Unit,
    onGenerateProgram: () -> Unit = {},
    vm: PlansViewModel = viewModel(),
) {
    // Refreshes on every resume, including the first, so plans edited on another screen show up
    // when the user returns here.
    LifecycleResumeEffect(Unit) { vm.refresh(); onPauseOrDispose { } }
    val state by vm.state.collectAsState()
    val hasCurrent by vm.hasCurrent.collectAsState()
    val startError by vm.startError.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(start = 20.dp, top = 28.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader(stringResource(R.string.plans_title), Modifier.padding(bottom = 12.dp)) {
            // A null id tells onOpen to create a new plan; existing plans pass their own id.
            AddAction(stringResource(R.string.plans_create)) { onOpen(null) }
        }
        // A failed start is shown above the list whatever the load state, so it stays visible
        // after the list reloads.
        startError?.let { ErrorText(it) }
        LoadContent(state, onRetry = vm::refresh) { plans ->
            if (plans.isEmpty()) {
                // The empty state offers both a generated program and manual creation, the same
                // null-id path as the header action.
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(stringResource(R.string.home_no_plans), color = AppTheme.tokens.muted)
                    Text(
                        stringResource(R.string.plans_empty_hint),
                        color = AppTheme.tokens.muted,
                    )
                    PrimaryButton(
                        stringResource(R.string.plan_create_program),
                        onClick = onGenerateProgram,
                    )
                    OutlinedButton(
                        onClick = { onOpen(null) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) { Text(stringResource(R.string.plan_create_manual)) }
                }
            }
            // Items are keyed by plan id.
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Stable keys let Compose keep each card's state when plans reorder. Starting is
                // disabled on every card while a current plan exists.
                items(plans, key = { it.id }) { p ->
                    PlanCard(
                        plan = p,
                        canStart = !hasCurrent,
                        icons = listOf(
                            "M19 4H5a2 2 0 0 0-2 2v14a2 2 0 0 0 2 2h14a2 2 0 0 0 2-2V6a2 2 0 0 0-2-2z",
                            "M16 2v4",
                            "M8 2v4",
                            "M3 10h18",
                        ),
                        scheduleLabel = if (p.scheduledDays.isEmpty()) {
                            stringResource(R.string.plans_no_days)
                        } else {
                            // Days are joined with " · ", and a set time is appended after a
                            // non-breaking space, so two days with time "07:00" give "<day> ·
                            // <day> · 07:00".
                            p.scheduledDays.joinToString(" \u00b7 ") { weekdayShort(it, language) } +
                                (p.scheduledTime?.let { "\u00a0\u00b7 $it" } ?: "")
                        },
                        onOpen = { onOpen(p.id) },
                        onStart = { id -> vm.start(id, onStarted) },
                    )
                }
            }
        }
    }
}
