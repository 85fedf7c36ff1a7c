package com.galrevan.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galrevan.app.R
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.StrokeIcon
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.formatDay
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.weekdayShort
import com.galrevan.app.ui.workout.AccentButton
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.PlanSummaryOut
import java.time.LocalDate

private val ICON_CALENDAR = listOf(
    "M19 4H5a2 2 0 0 0-2 2v14a2 2 0 0 0 2 2h14a2 2 0 0 0 2-2V6a2 2 0 0 0-2-2z",
    "M16 2v4",
    "M8 2v4",
    "M3 10h18",
)

/**
 * The dashboard: the open workout to resume, today's plans to start (or a free workout), the
 * week so far, the other plans, a deload suggestion and the way to support.
 */
@Composable
fun HomeScreen(
    me: MeOut,
    onOpenWorkout: (Int) -> Unit,
    onCreatePlan: () -> Unit,
    onOpenSupport: () -> Unit,
    vm: HomeViewModel = viewModel(),
) {
    // Nothing else loads Home: every resume (the first included) reads it again.
    LifecycleResumeEffect(Unit) { vm.refresh(); onPauseOrDispose { } }
    val state by vm.state.collectAsState()
    val starting by vm.starting.collectAsState()
    val startError by vm.startError.collectAsState()
    val language = me.language ?: "fr"
    val t = AppTheme.tokens

    Column(Modifier.fillMaxSize().padding(start = 20.dp, top = 28.dp, end = 20.dp)) {
        PageHeader(
            me.username?.let { stringResource(R.string.home_greeting, it) } ?: stringResource(R.string.home_greeting_anonymous),
            Modifier.padding(bottom = 12.dp),
        )
        LoadContent(state, onRetry = vm::refresh) { data ->
            val current = data.current
            val todayIds = data.today.plans.map { it.id }.toSet()
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                startError?.let { ErrorText("${stringResource(R.string.home_start_error)} $it") }
                if (current != null) {
                    HomeCard {
                        Text(current.planName ?: stringResource(R.string.workout_free_workout), fontWeight = FontWeight.SemiBold)
                        Text(stringResource(R.string.home_finish_current), color = t.muted, fontSize = 14.sp)
                        AccentButton(stringResource(R.string.home_resume), { onOpenWorkout(current.id) })
                    }
                }

                HomeCard {
                    Text(stringResource(R.string.home_today), color = t.muted)
                    Text(
                        formatDay(data.today.date, language).replaceFirstChar { it.uppercase() },
                        fontWeight = FontWeight.SemiBold, fontSize = 18.sp,
                    )
                    if (data.today.plans.isEmpty()) {
                        Text(stringResource(R.string.home_no_today), color = t.muted)
                        AccentButton(
                            stringResource(if (starting) R.string.home_starting else R.string.home_start_free),
                            { vm.start(null, onOpenWorkout) },
                            enabled = current == null && !starting,
                        )
                    }
                    data.today.plans.forEach { plan ->
                        Text(plan.name, fontWeight = FontWeight.SemiBold)
                        if (plan.exerciseCount == 0) {
                            Text(stringResource(R.string.home_empty_plan), color = t.muted)
                        } else {
                            Text(pluralStringResource(R.plurals.home_exercise_count, plan.exerciseCount, plan.exerciseCount), color = t.muted)
                            AccentButton(
                                stringResource(if (starting) R.string.home_starting else R.string.home_start_plan),
                                { vm.start(plan.id, onOpenWorkout) },
                                enabled = current == null && !starting,
                            )
                        }
                    }
                }

                WeekCard(data, language)

                val others = data.plans.filter { it.id !in todayIds }
                if (data.plans.isEmpty()) {
                    HomeCard {
                        Text(stringResource(R.string.home_no_plans), color = t.muted)
                        PrimaryButton(stringResource(R.string.home_create_plan), onCreatePlan)
                    }
                } else if (others.isNotEmpty()) {
                    Text(stringResource(R.string.home_other_plans), fontWeight = FontWeight.SemiBold)
                    others.forEach { p ->
                        PlanCard(
                            p, canStart = current == null && !starting, icons = ICON_CALENDAR,
                            scheduleLabel = scheduleLabel(p, language), onOpen = null, onStart = { id -> vm.start(id, onOpenWorkout) },
                        )
                    }
                }

                data.deload?.let { d ->
                    HomeCard(t.restSoft) {
                        Text(stringResource(R.string.home_deload_title), fontWeight = FontWeight.SemiBold, color = t.restText)
                        Text(stringResource(R.string.home_deload_hint, d.increasePercent.toString()))
                        val top = d.weeks.maxOfOrNull { it.volume }?.takeIf { it > 0 } ?: 1.0
                        Row(Modifier.fillMaxWidth().height(40.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Bottom) {
                            d.weeks.forEach { wk ->
                                Box(
                                    Modifier.weight(1f).height((4 + 36 * wk.volume / top).dp)
                                        .background(t.rest, RoundedCornerShape(4.dp)),
                                )
                            }
                        }
                        LinkButton(stringResource(R.string.home_deload_dismiss), vm::dismissDeload)
                    }
                }

                HomeCard {
                    Text(stringResource(R.string.home_support), fontWeight = FontWeight.SemiBold)
                    Text(stringResource(R.string.home_support_hint), color = t.muted, fontSize = 14.sp)
                    LinkButton(stringResource(R.string.home_support_link), onOpenSupport)
                }
            }
        }
    }
}

/** This week's workouts, sets and minutes, and a strip of its days marking those trained. */
@Composable
private fun WeekCard(data: HomeData, language: String) {
    val t = AppTheme.tokens
    val week = data.week
    HomeCard {
        Text(stringResource(R.string.home_week), color = t.muted)
        if (week.workoutCount == 0) {
            Text(stringResource(R.string.home_no_week))
        } else {
            val minutes = week.durationSeconds / 60
            Text(
                listOf(
                    pluralStringResource(R.plurals.home_workout_count, week.workoutCount, week.workoutCount.toString()),
                    pluralStringResource(R.plurals.home_set_count, week.setCount, week.setCount),
                    pluralStringResource(R.plurals.home_minutes, minutes, minutes.toString()),
                ).joinToString(" \u00b7 "),
                fontWeight = FontWeight.SemiBold,
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            week.days.forEach { day ->
                val date = LocalDate.parse(day.date)
                val summary = pluralStringResource(R.plurals.home_day_summary, day.workoutCount, day.workoutCount.toString())
                val isToday = day.date == data.today.date
                Column(
                    Modifier.semantics { contentDescription = "${formatDay(day.date, language)}: $summary" },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(weekdayShort(date.dayOfWeek.value, language), color = if (isToday) t.accentText else t.muted, fontSize = 12.sp)
                    Box(
                        Modifier.size(28.dp).background(if (day.workoutCount > 0) t.accent else t.surface2, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (day.workoutCount > 0) Text(day.workoutCount.toString(), color = t.accentFg, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/**
 * A plan as a card: its icon, name, exercise count and [scheduleLabel]; tapping it calls [onOpen],
 * its start button (off unless [canStart]) calls [onStart] with the plan's id.
 */
@Composable
fun PlanCard(
    plan: PlanSummaryOut,
    canStart: Boolean,
    icons: List<String>,
    scheduleLabel: String,
    onOpen: (() -> Unit)?,
    onStart: (Int) -> Unit,
) {
    val t = AppTheme.tokens
    val shape = RoundedCornerShape(16.dp)
    // Without onOpen (Home has no route to a plan) the card takes no tap.
    Card(
        modifier = Modifier.fillMaxWidth().clip(shape).then(onOpen?.let { Modifier.clickable(onClick = it) } ?: Modifier),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = t.surface, contentColor = t.fg),
        border = BorderStroke(1.dp, t.line),
    ) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(44.dp).background(t.accentSoft, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
                StrokeIcon(icons, t.accentText)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(plan.name, fontWeight = FontWeight.SemiBold)
                Text(pluralStringResource(R.plurals.home_exercise_count, plan.exerciseCount, plan.exerciseCount), color = t.muted, fontSize = 14.sp)
                Text(scheduleLabel, color = t.muted, fontSize = 13.sp)
            }
            OutlinedButton({ onStart(plan.id) }, Modifier.heightIn(min = 44.dp), enabled = canStart) {
                Text(stringResource(R.string.home_start))
            }
        }
    }
}

@Composable
private fun HomeCard(background: Color = AppTheme.tokens.surface, content: @Composable ColumnScope.() -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = background, contentColor = AppTheme.tokens.fg),
        border = BorderStroke(1.dp, AppTheme.tokens.line),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/** "Mon · Wed · 07:00", or plans_no_days when no day is set. */
@Composable
private fun scheduleLabel(p: PlanSummaryOut, language: String): String =
    if (p.scheduledDays.isEmpty()) stringResource(R.string.plans_no_days)
    else p.scheduledDays.joinToString(" \u00b7 ") { weekdayShort(it, language) } + (p.scheduledTime?.let { "\u00a0\u00b7 $it" } ?: "")
