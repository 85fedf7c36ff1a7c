package com.galrevan.app.ui.plans

import android.app.Application
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.components.SquareButton
import com.galrevan.app.ui.exercises.ExerciseListViewModel
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.app.ui.weekdayShort
import com.galrevan.model.formatDuration
import com.galrevan.model.weightUnitLabel
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut

internal val planEditorNameLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_name)) }

internal val planEditorAddExerciseLabel: @Composable RowScope.() -> Unit = @Composable {
    // The "+  " prefix is added in code, outside the string resource, so every translation shows
    // it the same way.
    Text("+  " + stringResource(R.string.plans_add_exercise))
}

internal val planEditorDeleteLabel: @Composable RowScope.() -> Unit = @Composable {
    // The dangerText colour sets the delete action apart from the neutral labels around it.
    Text(stringResource(R.string.plans_delete), color = AppTheme.tokens.dangerText)
}

internal val planEditorTargetSetsLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_target_sets)) }

internal val planEditorTargetRepsLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.plans_target_reps)) }

internal val planEditorClearTimeLabel: @Composable RowScope.() -> Unit = @Composable {
    // softWrap = false with maxLines = 1 keeps the label on one line even where the row is narrow.
    Text(stringResource(R.string.plans_time_clear), softWrap = false, maxLines = 1)
}

internal val planEditorPickerSearchLabel: @Composable () -> Unit = @Composable { Text(stringResource(R.string.picker_search)) }

internal val planEditorPickerMoreLabel: @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.picker_more)) }

/**
 * Makes or edits a plan: name, days, time, and its exercises with their targets. A guided draft
 * (from [PlanDraftHolder]) opens here unsaved, with "another session", swap and dislike.
 */
@Composable
fun PlanEditorScreen(planId: Int?, language: String, unit: String?, onBack: () -> Unit) {
    val application = LocalContext.current.applicationContext as Application
    val vm: PlanEditorViewModel = viewModel(
        key = "plan-$planId",
        factory = viewModelFactory { initializer { PlanEditorViewModel(application, planId) } },
    )
    val ui by vm.ui.collectAsState()
    val context = LocalContext.current
    var picking by rememberSaveable { mutableStateOf(false) }
    var askLeave by remember { mutableStateOf(false) }
    var askDelete by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf(false) }
    var added by remember { mutableStateOf(0) }

    LaunchedEffect(ui.done) {
        if (ui.done) {
            Toast.makeText(context, context.getString(if (deleting) R.string.plans_deleted else R.string.plans_saved), Toast.LENGTH_SHORT).show()
            onBack()
        }
    }
    // Unsaved changes: back asks first.
    val leave = { if (ui.dirty) askLeave = true else onBack() }
    BackHandler(enabled = ui.dirty && !picking) { askLeave = true }

    if (picking) {
        BackHandler { picking = false }
        PlanExercisePicker(
            taken = ui.rows.map { it.exercise.id }.toSet(),
            onDone = { list ->
                vm.addExercises(list)
                added = list.size
                picking = false
            },
            onBack = { picking = false },
        )
        return
    }

    val state: Load<PlanEditorUi> = when {
        ui.loading -> Load.Loading
        ui.error != null -> Load.Failed(ui.error!!)
        else -> Load.Ready(ui)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        PageHeader(
            stringResource(if (planId == null) R.string.plans_create else R.string.plans_edit),
            onBack = leave,
            backLabel = stringResource(R.string.plans_back),
        )
        LoadContent(state, vm::load) { ed ->
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                if (ed.draft != null) DraftBanner(ed, vm)
                OutlinedTextField(
                    value = ed.name,
                    onValueChange = vm::setName,
                    label = planEditorNameLabel,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                DaysAndTime(ed, language, vm)
                ed.rows.forEachIndexed { i, row -> RowCard(ed, i, row, unit, vm) }
                if (ed.rows.isEmpty()) Text(stringResource(R.string.plans_no_exercises), color = AppTheme.tokens.muted)
                if (added > 0) {
                    Text(pluralStringResource(R.plurals.plans_added_count, added, added.toString()), color = AppTheme.tokens.muted)
                }
                OutlinedButton(
                    onClick = { added = 0; picking = true },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    content = planEditorAddExerciseLabel,
                )
                if (ed.saveFailed) ErrorText(stringResource(R.string.plans_save_error))
                PrimaryButton(
                    stringResource(if (ed.saving) R.string.common_saving else R.string.plans_save),
                    onClick = vm::save,
                    enabled = ed.name.isNotBlank() && !ed.saving,
                )
                if (planId != null) {
                    if (ed.inUse) Text(stringResource(R.string.plans_in_use), color = AppTheme.tokens.muted)
                    if (ed.deleteFailed) ErrorText(stringResource(R.string.plans_delete_error))
                    if (deleting && !ed.deleteFailed) Text(stringResource(R.string.common_deleting), color = AppTheme.tokens.muted)
                    else TextButton(onClick = { askDelete = true }, content = planEditorDeleteLabel)
                }
            }
        }
    }

    if (askLeave) {
        AlertDialog(
            onDismissRequest = { askLeave = false },
            title = { Text(stringResource(R.string.plans_leave_question)) },
            text = { Text(stringResource(R.string.plans_leave_hint)) },
            confirmButton = {
                TextButton({ askLeave = false; onBack() }) {
                    Text(stringResource(R.string.plans_leave_confirm), color = AppTheme.tokens.dangerText)
                }
            },
            dismissButton = { TextButton({ askLeave = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
    if (askDelete) {
        AlertDialog(
            onDismissRequest = { askDelete = false },
            title = { Text(stringResource(R.string.plans_delete)) },
            text = { Text(ui.name) },
            confirmButton = {
                TextButton({ askDelete = false; deleting = true; vm.delete() }) {
                    Text(stringResource(R.string.common_confirm_delete), color = AppTheme.tokens.dangerText)
                }
            },
            dismissButton = { TextButton({ askDelete = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
}

@Composable
private fun DraftBanner(ed: PlanEditorUi, vm: PlanEditorViewModel) {
    val t = AppTheme.tokens
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = t.accentSoft, contentColor = t.fg),
        border = BorderStroke(1.dp, t.line),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.plans_draft_banner), color = t.accentText, style = MaterialTheme.typography.bodySmall)
            Text(stringResource(R.string.plans_draft_title), fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.plans_draft_hint), color = t.muted)
            ed.suggestError?.let { ErrorText(it) }
            OutlinedButton(
                onClick = vm::another,
                enabled = !ed.suggesting,
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            ) { Text(stringResource(R.string.plans_another)) }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DaysAndTime(ed: PlanEditorUi, language: String, vm: PlanEditorViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.plans_days), fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            for (d in 1..7) {
                FilterChip(selected = d in ed.days, onClick = { vm.toggleDay(d) }, horizontalPadding = 8.dp) {
                    Text(weekdayShort(d, language))
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = ed.time,
                onValueChange = vm::setTime,
                label = { Text(stringResource(R.string.plans_time)) },
                placeholder = { Text(stringResource(R.string.plans_time_none)) },
                supportingText = { Text(stringResource(R.string.plans_time_hint)) },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            if (ed.time.isNotEmpty()) TextButton(onClick = { vm.setTime("") }, content = planEditorClearTimeLabel)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RowCard(ed: PlanEditorUi, i: Int, row: PlanRowUi, unit: String?, vm: PlanEditorViewModel) {
    val t = AppTheme.tokens
    val name = row.exercise.name
    var editing by rememberSaveable(row.exercise.id) { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = t.surface, contentColor = t.fg),
        border = BorderStroke(1.dp, t.line),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    if (row.superset) Text(stringResource(R.string.plans_superset_badge), color = t.accentText, style = MaterialTheme.typography.bodySmall)
                    Text(name, fontWeight = FontWeight.SemiBold)
                    Text(targetSummary(row, unit), color = t.muted, style = MaterialTheme.typography.bodySmall)
                }
                if (i > 0) SquareButton(stringResource(R.string.plans_move_up), { vm.move(i, -1) }, ICON_UP)
                if (i < ed.rows.lastIndex) SquareButton(stringResource(R.string.plans_move_down), { vm.move(i, 1) }, ICON_DOWN)
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                RowAction(stringResource(R.string.plans_edit_targets), null, true) { editing = !editing }
                RowAction(stringResource(R.string.plans_remove), stringResource(R.string.plans_remove_named, name), true) { vm.remove(i) }
                if (ed.draft != null) {
                    RowAction(stringResource(R.string.plans_swap), stringResource(R.string.plans_swap_named, name), !ed.suggesting) { vm.swap(i, false) }
                    RowAction(stringResource(R.string.plans_dislike), stringResource(R.string.plans_dislike_named, name), !ed.suggesting) { vm.swap(i, true) }
                }
            }
            if (i < ed.rows.lastIndex) {
                val linked = ed.rows[i + 1].superset
                FilterChip(selected = linked, onClick = { vm.updateRow(i + 1) { it.copy(superset = !linked) } }) {
                    Text(stringResource(R.string.plans_superset_link))
                }
            }
            if (editing) Targets(i, row, unit, vm)
        }
    }
}

private val ICON_UP = listOf("M12 19V5", "M5 12l7-7 7 7")
private val ICON_DOWN = listOf("M12 5v14", "M19 12l-7 7-7-7")

@Composable
private fun RowAction(text: String, description: String?, enabled: Boolean, onClick: () -> Unit) {
    TextButton(
        onClick = onClick,
        enabled = enabled,
        modifier = if (description != null) Modifier.semantics { contentDescription = description } else Modifier,
    ) { Text(text, color = if (enabled) AppTheme.tokens.accentText else AppTheme.tokens.muted) }
}

/** "3 sets × 10 · 60 kg · Rest 1:30", or plans_no_targets. */
@Composable
private fun targetSummary(row: PlanRowUi, unit: String?): String {
    val parts = mutableListOf<String>()
    row.sets.toIntOrNull()?.let { n ->
        parts += pluralStringResource(R.plurals.plans_set_goal, n, n.toString()) + (row.reps.takeIf { it.isNotBlank() }?.let { " × $it" } ?: "")
    } ?: row.reps.takeIf { it.isNotBlank() }?.let { parts += "× $it" }
    row.load.takeIf { it.isNotBlank() }?.let { parts += "$it ${weightUnitLabel(unit)}" }
    row.duration.toIntOrNull()?.let { parts += formatDuration(it) }
    row.rest.toIntOrNull()?.let { parts += stringResource(R.string.plans_rest_summary, formatDuration(it)) }
    return if (parts.isEmpty()) stringResource(R.string.plans_no_targets) else parts.joinToString(" \u00b7 ")
}

@Composable
private fun Targets(i: Int, row: PlanRowUi, unit: String?, vm: PlanEditorViewModel) {
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)
    val timed = row.exercise.unitType == "duration"
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.plans_targets_hint), color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TargetField(row.sets, planEditorTargetSetsLabel, number) { v -> vm.updateRow(i) { it.copy(sets = v) } }
            if (timed) {
                TargetField(row.duration, { Text(stringResource(R.string.plans_target_duration)) }, number) { v -> vm.updateRow(i) { it.copy(duration = v) } }
            } else {
                TargetField(row.reps, planEditorTargetRepsLabel, number) { v -> vm.updateRow(i) { it.copy(reps = v) } }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (!timed) {
                TargetField(
                    row.load,
                    { Text(stringResource(R.string.plans_target_load) + " (" + weightUnitLabel(unit) + ")") },
                    KeyboardOptions(keyboardType = KeyboardType.Decimal),
                ) { v -> vm.updateRow(i) { it.copy(load = v) } }
            }
            TargetField(row.rest, { Text(stringResource(R.string.plans_target_rest)) }, number) { v -> vm.updateRow(i) { it.copy(rest = v) } }
        }
    }
}

@Composable
private fun RowScope.TargetField(value: String, label: @Composable () -> Unit, keyboard: KeyboardOptions, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.weight(1f),
        label = label,
        keyboardOptions = keyboard,
        singleLine = true,
    )
}

/** The in-editor picker: several exercises at once; those already in the plan can't be picked. */
@Composable
private fun PlanExercisePicker(taken: Set<Int>, onDone: (List<ExerciseOut>) -> Unit, onBack: () -> Unit) {
    val application = LocalContext.current.applicationContext as Application
    val lvm: ExerciseListViewModel = viewModel(
        key = "plan-picker",
        factory = viewModelFactory { initializer { ExerciseListViewModel(application, showFrequent = false) } },
    )
    val ui by lvm.ui.collectAsState()
    val chosen = remember { mutableStateOf<List<ExerciseOut>>(emptyList()) }
    val items: List<ExerciseListOut> = ui.items
    Column(
        modifier = Modifier.fillMaxSize().padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PageHeader(stringResource(R.string.plans_picker_title), onBack = onBack, backLabel = stringResource(R.string.plans_back))
        OutlinedTextField(
            value = ui.query,
            onValueChange = PlanExerciseQueryCallback(lvm),
            label = planEditorPickerSearchLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        ui.error?.let { ErrorText(it) }
        val keyAt = ItemKeyLookup({ (it as ExerciseListOut).id }, items)
        val exerciseCard = PlanExerciseItem(items, taken, chosen)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                count = items.size,
                key = { keyAt(it)!! },
                contentType = ItemContentTypeLookup(NoContentType, items),
            ) { index -> exerciseCard(this, index) }
            if (!ui.loading && ui.error == null && items.isEmpty()) {
                item {
                    Text(stringResource(if (ui.query.isBlank()) R.string.picker_empty else R.string.picker_no_results), color = AppTheme.tokens.muted)
                }
            }
            if (ui.nextCursor != null) {
                item {
                    OutlinedButton(
                        onClick = PlanExerciseLoadMore(lvm),
                        enabled = !ui.loadingMore,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        content = planEditorPickerMoreLabel,
                    )
                }
            }
        }
        PrimaryButton(stringResource(R.string.plans_picker_done), onClick = { onDone(chosen.value) }, enabled = chosen.value.isNotEmpty())
    }
}
