package com.galrevan.app.ui.workout

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.galrevan.app.R
import com.galrevan.app.rest.RestController
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.LinkButton
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.components.SquareButton
import com.galrevan.app.ui.exercises.ExerciseInfoSheet
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.toLogged
import com.galrevan.model.ParsedDuration
import com.galrevan.model.WeightUnit
import com.galrevan.model.defaultLoadStep
import com.galrevan.model.formatClock
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.model.numberSets
import com.galrevan.model.parseDuration
import com.galrevan.model.remainingSeconds
import com.galrevan.model.weightUnitLabel
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.WorkoutOut

private val ICON_MORE = listOf("M12 5h.01", "M12 12h.01", "M12 19h.01")
private val ICON_INFO = listOf("M12 16v-5", "M12 8h.01", "M12 3a9 9 0 1 0 0 18a9 9 0 1 0 0-18z")
private val ICON_PREVIOUS = listOf("M15 18l-6-6 6-6")
private val REST_CHOICES = listOf(60, 90, 120, 180)

/**
 * The live workout [workoutId] (the local id): loads it once [me] is known, shows the exercise
 * picked on the picker screen when it comes back, and leaves through [onExit] once deleted.
 * [onPickExercise] opens the picker; [onPatchMe] stores a rest length picked here as the account's
 * last pause.
 */
@Composable
fun WorkoutRoute(
    workoutId: Int,
    me: MeOut,
    onExit: () -> Unit,
    onPickExercise: (Int) -> Unit,
    onPatchMe: (Int) -> Unit,
) {
    val app = LocalContext.current.applicationContext as Application
    val vm: WorkoutViewModel = viewModel(
        key = "workout-$workoutId",
        factory = viewModelFactory { initializer { WorkoutViewModel(app, workoutId) } },
    )
    val ui by vm.ui.collectAsState()
    LaunchedEffect(me) { vm.bind(me) }
    LifecycleResumeEffect(Unit) { vm.reloadIfLoaded(); onPauseOrDispose { } }
    LaunchedEffect(ui.deleted) { if (ui.deleted) onExit() }
    val haptics = LocalHapticFeedback.current
    DisposableEffect(vm) {
        vm.onRestCompleted = { id -> if (id == workoutId) haptics.performHapticFeedback(HapticFeedbackType.LongPress) }
        onDispose { vm.onRestCompleted = null }
    }
    val workout = ui.workout
    when {
        workout == null && ui.error != null -> Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ErrorText(ui.error!!)
            Text(stringResource(R.string.workout_start_from_home), color = AppTheme.tokens.muted)
            LinkButton(stringResource(R.string.common_retry), vm::load)
            LinkButton(stringResource(R.string.workout_back), onExit)
        }
        workout == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        workout.isFinished -> FinishedWorkout(ui, me, onBack = onExit)
        else -> WorkoutScreen(workout, ui, me, vm, workoutId, onExit, onPickExercise, onPatchMe)
    }
}

@Composable
private fun WorkoutScreen(
    w: WorkoutOut,
    ui: WorkoutUi,
    me: MeOut,
    actions: WorkoutActions,
    workoutId: Int,
    onExit: () -> Unit,
    onPickExercise: (Int) -> Unit,
    onPatchMe: (Int) -> Unit,
) {
    val t = AppTheme.tokens
    val language = me.language ?: "fr"
    val unit = weightUnitLabel(me.unit)
    var menu by remember { mutableStateOf(false) }
    var askDelete by remember { mutableStateOf(false) }
    var askFinish by remember { mutableStateOf(false) }
    var showInfo by remember { mutableStateOf(false) }
    var showLastTime by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<SetOut?>(null) }
    val ex = w.currentExercise

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        PageHeader(
            w.planName ?: stringResource(R.string.workout_free_workout),
            onBack = onExit,
            backLabel = stringResource(R.string.workout_back),
        ) {
            Box {
                SquareButton(stringResource(R.string.workout_more_options), { menu = true }, ICON_MORE)
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.workout_delete), color = t.dangerText) },
                        onClick = { menu = false; askDelete = true },
                    )
                }
            }
        }
        Text(stringResource(R.string.workout_in_progress), color = t.muted)
        ui.error?.let { ErrorText(it) }

        if (ex == null) {
            WorkoutCard {
                Text(stringResource(if (w.planId != null) R.string.workout_no_current else R.string.workout_no_exercise), color = t.muted)
                PrimaryButton(stringResource(R.string.workout_choose_exercise), { onPickExercise(workoutId) })
            }
        } else {
            WorkoutCard {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(ex.name, style = display(22).copy(color = t.fg))
                        ex.mainMuscle?.let { Text(it, color = t.muted, fontSize = 14.sp) }
                    }
                    SquareButton(stringResource(R.string.workout_exercise_info), { showInfo = true }, ICON_INFO)
                }
                val position = w.position
                val count = w.exerciseCount
                if (position != null && count != null) Text("$position / $count", color = t.muted, fontSize = 14.sp)
                w.superset?.let {
                    Text(stringResource(R.string.workout_superset, it.position.toString(), it.size.toString()), color = t.accentText)
                }
                if (w.isExtra) {
                    Text(
                        stringResource(R.string.workout_extra_exercise) + (w.planExercise?.let { " \u00b7 ${it.name}" } ?: ""),
                        color = t.restText,
                    )
                    LinkButton(stringResource(R.string.workout_back_to_plan), { actions.returnToPlan() })
                }
                w.targets?.let { tg ->
                    val parts = listOfNotNull(
                        tg.targetSets?.let { pluralStringResource(R.plurals.plans_set_goal, it, it.toString()) },
                        tg.targetReps?.let { "${stringResource(R.string.workout_reps)} $it" },
                        tg.targetLoad?.let { "${stringResource(R.string.workout_load)} ${formatNumber(it, language)} $unit" },
                        tg.targetDurationSeconds?.let { "${stringResource(R.string.workout_duration)} ${formatDuration(it)}" },
                        tg.targetRest?.let { stringResource(R.string.plans_rest_summary, formatDuration(it)) },
                    )
                    if (parts.isNotEmpty()) Text(parts.joinToString(" \u00b7 "), fontWeight = FontWeight.SemiBold)
                    val working = ui.sets.count { !it.isWarmup }
                    if ((tg.targetSets ?: 0) > 0 && working >= tg.targetSets!!) {
                        Text(stringResource(R.string.workout_target_reached), color = t.accentText, fontWeight = FontWeight.SemiBold)
                        if (w.nextExercise != null) AccentButton(stringResource(R.string.workout_go_next), { actions.move(1) }, height = 44)
                    }
                }
                actions.suggestion()?.let { s ->
                    LinkButton(stringResource(R.string.workout_progression, "${formatNumber(s, language)} $unit"), {
                        actions.update { it.copy(load = s) }
                    })
                }
                ui.lastTime.firstOrNull { !it.isWarmup }?.let { last ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${stringResource(R.string.workout_last_time)}: " +
                                setSummary(last.repCount, last.load, last.durationSeconds, ex.unitType == "duration", last.unit ?: me.unit, language),
                            color = t.muted, modifier = Modifier.weight(1f),
                        )
                        LinkButton(stringResource(R.string.workout_last_time_open), { showLastTime = true })
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (w.previousExercise != null) {
                        SquareButton(stringResource(R.string.workout_previous_exercise), { actions.move(-1) }, ICON_PREVIOUS)
                    }
                    if (w.nextExercise != null) {
                        val next = stringResource(R.string.workout_next_exercise)
                        OutlinedButton({ actions.move(1) }, Modifier.heightIn(min = 44.dp).semantics { contentDescription = next }) {
                            Text(stringResource(R.string.workout_next))
                        }
                    }
                    LinkButton(stringResource(R.string.workout_add_exercise), { onPickExercise(workoutId) })
                }
            }

            EntryCard(ex.id, ex.unitType == "duration", ui, me, actions)

            ui.logged?.let { notice ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(R.string.workout_set_logged, notice.label.ifEmpty { stringResource(R.string.workout_warmup_short) }),
                        color = t.accentText, modifier = Modifier.weight(1f),
                    )
                    val undo = stringResource(R.string.workout_undo_set)
                    TextButton({ actions.undo() }, Modifier.semantics { contentDescription = undo }) {
                        Text(stringResource(R.string.workout_undo))
                    }
                }
            }

            val records = ui.records.filter { it.exerciseId == ex.id }
            if (records.isNotEmpty()) {
                WorkoutCard(t.accentSoft, t.accent) {
                    Text(stringResource(R.string.workout_live_records), color = t.accentText, fontWeight = FontWeight.SemiBold)
                    records.forEach { r ->
                        Text(stringResource(R.string.workout_live_record, recordLabel(r.kind), formatRecord(r.kind, r.value, unit, language)))
                    }
                }
            }

            RestCard(ui, me, actions, workoutId, onPatchMe)

            WorkoutCard {
                Text(stringResource(R.string.workout_sets), fontWeight = FontWeight.SemiBold)
                if (ui.sets.isEmpty()) Text(stringResource(R.string.workout_no_sets), color = t.muted)
                numberSets(ui.sets.map { it.toLogged() }).zip(ui.sets).forEach { (numbered, set) ->
                    Row(
                        Modifier.fillMaxWidth().heightIn(min = 40.dp).clickable { editing = set },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(numbered.second?.toString() ?: stringResource(R.string.workout_warmup_short), color = t.accentText, modifier = Modifier.width(24.dp))
                        Text(
                            setSummary(set.repCount, set.load, set.durationSeconds, ex.unitType == "duration", set.unit ?: me.unit, language),
                            modifier = Modifier.weight(1f),
                        )
                        set.rpe?.let { Text(stringResource(R.string.workout_rpe_short, it.toString()), color = t.muted, fontSize = 14.sp) }
                    }
                }
            }
        }

        AccentButton(stringResource(R.string.workout_finish_workout), { askFinish = true }, enabled = !ui.busy)
        if (ui.finishError) ErrorText(stringResource(R.string.workout_finish_error))
    }

    if (showInfo && ex != null) ExerciseInfoSheet(ex.id) { showInfo = false }
    if (showLastTime && ex != null) {
        BottomSheet({ showLastTime = false }) {
            Text(stringResource(R.string.workout_last_time_title), style = display(20).copy(color = t.fg))
            numberSets(ui.lastTime).forEach { (set, n) ->
                Text(
                    stringResource(R.string.workout_last_time_set, n?.toString() ?: stringResource(R.string.workout_warmup_short)) + " \u00b7 " +
                        setSummary(set.repCount, set.load, set.durationSeconds, ex.unitType == "duration", set.unit ?: me.unit, language),
                )
            }
        }
    }
    editing?.let { set -> EditSetDialog(set, ex?.unitType == "duration", actions) { editing = null } }
    if (askFinish) {
        Confirm(R.string.workout_finish_question, R.string.workout_finish_hint, R.string.workout_finish_confirm, { askFinish = false }) {
            actions.finish()
        }
    }
    if (askDelete) {
        Confirm(R.string.workout_delete_question, R.string.workout_delete_hint, R.string.workout_delete_confirm, { askDelete = false }) {
            actions.deleteWorkout()
        }
    }
}

/** The entry for the next set: reps, then load or duration, warm-up, RPE, RIR, note and tempo. */
@Composable
private fun EntryCard(exerciseId: Int, isDuration: Boolean, ui: WorkoutUi, me: MeOut, actions: WorkoutActions) {
    val e = ui.entry
    // Fields whose text doesn't read as a number; a log attempt with any of them shows the error.
    var invalid by remember(exerciseId) { mutableStateOf(setOf<String>()) }
    var tried by remember(exerciseId) { mutableStateOf(false) }
    fun mark(field: String, ok: Boolean) { invalid = if (ok) invalid - field else invalid + field }
    val step = defaultLoadStep(WeightUnit.fromApi(weightUnitLabel(me.unit)))
    WorkoutCard {
        Stepper(
            stringResource(R.string.workout_reps), e.reps.toDouble(), 1.0, 0.0, 999.0,
            { v -> mark("reps", v != null); v?.let { r -> actions.update { it.copy(reps = r.toInt()) } } },
            isError = tried && "reps" in invalid, reset = exerciseId, format = { it.toInt().toString() },
        )
        if (isDuration) {
            Stepper(
                stringResource(R.string.workout_duration), e.durationSeconds.toDouble(), 5.0, 0.0, 36_000.0,
                { v -> mark("duration", v != null && v > 0); v?.let { d -> actions.update { it.copy(durationSeconds = d.toInt()) } } },
                isError = tried && "duration" in invalid, reset = exerciseId, format = { formatDuration(it.toInt()) },
                parse = { (parseDuration(it) as? ParsedDuration.Seconds)?.value?.toDouble() },
            )
        } else {
            Stepper(
                "${stringResource(R.string.workout_load)} (${weightUnitLabel(me.unit)})", e.load, step, 0.0, 9_999.0,
                { v -> mark("load", v != null); v?.let { l -> actions.update { it.copy(load = l) } } },
                isError = tried && "load" in invalid, reset = exerciseId, format = ::plainNumber,
            )
            Text("${stringResource(R.string.workout_load_step)} ${plainNumber(step)} ${weightUnitLabel(me.unit)}", color = AppTheme.tokens.muted, fontSize = 13.sp)
        }
        FilterChip(e.isWarmup, { actions.update { it.copy(isWarmup = !it.isWarmup) } }) { Text(stringResource(R.string.workout_warmup)) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NumberField(R.string.workout_rpe, e.rpe, Modifier.weight(1f)) { v -> actions.update { it.copy(rpe = v?.coerceIn(1, 10)) } }
            NumberField(R.string.workout_rir, e.rir, Modifier.weight(1f)) { v -> actions.update { it.copy(rir = v?.coerceIn(0, 10)) } }
        }
        OutlinedTextField(
            e.note, { n -> actions.update { it.copy(note = n) } }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.workout_note)) },
        )
        Text(stringResource(R.string.workout_tempo), fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.workout_tempo_hint), color = AppTheme.tokens.muted, fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NumberField(R.string.workout_tempo_eccentric, e.tempo.eccentric.takeIf { it > 0 }, Modifier.weight(1f)) { v ->
                actions.update { it.copy(tempo = it.tempo.copy(eccentric = v ?: 0)) }
            }
            NumberField(R.string.workout_tempo_first_pause, e.tempo.firstPause.takeIf { it > 0 }, Modifier.weight(1f)) { v ->
                actions.update { it.copy(tempo = it.tempo.copy(firstPause = v ?: 0)) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NumberField(R.string.workout_tempo_concentric, e.tempo.concentric.takeIf { it > 0 }, Modifier.weight(1f)) { v ->
                actions.update { it.copy(tempo = it.tempo.copy(concentric = v ?: 0)) }
            }
            NumberField(R.string.workout_tempo_second_pause, e.tempo.secondPause.takeIf { it > 0 }, Modifier.weight(1f)) { v ->
                actions.update { it.copy(tempo = it.tempo.copy(secondPause = v ?: 0)) }
            }
        }
        AccentButton(
            stringResource(if (ui.busy) R.string.workout_set_in_progress else R.string.workout_validate_set),
            {
                tried = invalid.isNotEmpty() || (isDuration && e.durationSeconds <= 0)
                if (!tried) actions.logSet()
            },
            enabled = !ui.busy,
        )
        if (tried || ui.saveError) ErrorText(stringResource(R.string.workout_save_error))
    }
}

/** The rest timer of this workout: its countdown with +30 s and skip, else a start with lengths to pick. */
@Composable
private fun RestCard(ui: WorkoutUi, me: MeOut, actions: WorkoutActions, workoutId: Int, onPatchMe: (Int) -> Unit) {
    val t = AppTheme.tokens
    val context = LocalContext.current
    val rest = ui.rest?.takeIf { it.workoutId == workoutId }
    val remaining = rest?.let { remainingSeconds(it, rememberNow()) } ?: 0
    LaunchedEffect(rest, remaining <= 0) { if (rest != null && remaining <= 0) actions.restCompleted() }
    WorkoutCard(if (rest != null) t.restSoft else t.surface, if (rest != null) t.restText else t.line) {
        Text(stringResource(R.string.rest_title), fontWeight = FontWeight.SemiBold)
        if (rest != null) {
            Text(stringResource(R.string.rest_remaining, formatClock(remaining)), style = display(24).copy(color = t.restText))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton({ actions.addRestTime(RestController.ADD_SECONDS) }) { Text(stringResource(R.string.rest_add)) }
                OutlinedButton({ actions.skipRest() }) { Text(stringResource(R.string.rest_skip)) }
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton({ actions.startRestTimer(actions.restDefault()) }) { Text(stringResource(R.string.rest_start)) }
                if (me.autoRestTimer) Text(stringResource(R.string.rest_auto), color = t.muted, fontSize = 13.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                REST_CHOICES.forEach { s ->
                    FilterChip(actions.restDefault() == s, { actions.startRestTimer(s); onPatchMe(s) }, horizontalPadding = 8.dp) {
                        Text(formatDuration(s))
                    }
                }
            }
        }
    }
    // Without the exact-alarm permission (Android 12+) the end of a rest may come late: ask once
    // while the app runs, not on every visit of the screen.
    var asked by exactAlarmAsked
    val exactDenied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        context.getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() == false
    if (rest != null && exactDenied && !asked) {
        AlertDialog(
            onDismissRequest = { asked = true },
            title = exactAlarmTitle,
            text = exactAlarmText,
            confirmButton = {
                TextButton({
                    asked = true
                    context.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")))
                }, content = exactAlarmOpen)
            },
            dismissButton = { TextButton({ asked = true }, content = exactAlarmLater) },
        )
    }
}

private val exactAlarmAsked = mutableStateOf(false)

/** Edits a logged set's reps and load (or duration), or deletes it after a confirmation. */
@Composable
private fun EditSetDialog(set: SetOut, isDuration: Boolean, actions: WorkoutActions, onClose: () -> Unit) {
    var reps by remember { mutableStateOf(set.repCount.toString()) }
    var amount by remember {
        mutableStateOf(if (isDuration) formatDuration(set.durationSeconds ?: 0) else plainNumber(set.load ?: 0.0))
    }
    var askDelete by remember { mutableStateOf(false) }
    val repCount = reps.trim().toIntOrNull()
    val load = if (isDuration) null else amount.trim().replace(',', '.').toDoubleOrNull()
    val seconds = if (isDuration) (parseDuration(amount) as? ParsedDuration.Seconds)?.value else null
    val valid = repCount != null && if (isDuration) (seconds ?: 0) > 0 else load != null
    if (askDelete) {
        Confirm(R.string.workout_delete_set_question, null, R.string.workout_delete_set_confirm, onClose) { actions.deleteSet(set) }
        return
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(R.string.workout_edit_set)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    reps, { reps = it }, label = { Text(stringResource(R.string.workout_reps)) }, singleLine = true,
                    isError = repCount == null, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                OutlinedTextField(
                    amount, { amount = it }, singleLine = true,
                    label = { Text(stringResource(if (isDuration) R.string.workout_duration else R.string.workout_load)) },
                    isError = if (isDuration) (seconds ?: 0) <= 0 else load == null,
                )
                TextButton({ askDelete = true }) {
                    Text(stringResource(R.string.workout_delete_set_action), color = AppTheme.tokens.dangerText)
                }
            }
        },
        confirmButton = {
            TextButton({
                actions.editSet(set, SetPatchIn(repCount = repCount, load = load, durationSeconds = seconds))
                onClose()
            }, enabled = valid) { Text(stringResource(R.string.workout_save_set)) }
        },
        dismissButton = { TextButton(onClose) { Text(stringResource(R.string.common_cancel)) } },
    )
}

@Composable
private fun Confirm(title: Int, text: Int?, confirm: Int, onClose: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(stringResource(title)) },
        text = if (text != null) { { Text(stringResource(text)) } } else null,
        confirmButton = {
            TextButton({ onClose(); onConfirm() }) { Text(stringResource(confirm), color = AppTheme.tokens.dangerText) }
        },
        dismissButton = { TextButton(onClose) { Text(stringResource(R.string.common_cancel)) } },
    )
}

@Composable
private fun NumberField(label: Int, value: Int?, modifier: Modifier, onValue: (Int?) -> Unit) {
    OutlinedTextField(
        value?.toString() ?: "", { s -> onValue(s.filter(Char::isDigit).take(2).toIntOrNull()) }, modifier,
        label = { Text(stringResource(label), maxLines = 1) }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

@Composable
private fun WorkoutCard(
    background: Color = AppTheme.tokens.surface,
    border: Color = AppTheme.tokens.line,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = background, contentColor = AppTheme.tokens.fg),
        border = BorderStroke(1.dp, border),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/** "8 × 60 kg", or "1 × 0:45" for a duration exercise. */
@Composable
private fun setSummary(reps: Int, load: Double?, seconds: Int?, isDuration: Boolean, unit: String?, language: String): String =
    if (isDuration) {
        stringResource(R.string.workout_duration_summary, reps.toString(), formatDuration(seconds ?: 0))
    } else {
        stringResource(R.string.workout_set_summary, reps.toString(), formatNumber(load ?: 0.0, language), weightUnitLabel(unit))
    }

/** A number as typed in a field: no grouping, a dot, at most two decimals (60, 62.5). */
private fun plainNumber(v: Double): String = v.round2().let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
