package com.galrevan.app.ui.exercises

import android.app.Application
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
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
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.components.ScreenColumn
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.MuscleGroup
import com.galrevan.model.MuscleSelection
import com.galrevan.network.dto.ChoiceOut
import com.galrevan.network.dto.ExerciseIn

/**
 * One exercise: the read view for any exercise (with its progress link), and for a new or an own
 * custom exercise the edit form — name, description, muscles on the map, the option chips, the
 * bodyweight switch and ratio — with save, cancel and archive.
 */
@Composable
fun ExerciseEditorScreen(exerciseId: Int?, onBack: () -> Unit, onOpenProgress: (Int) -> Unit = {}) {
    val context = LocalContext.current
    val application = context.applicationContext as Application
    val vm: ExerciseEditorViewModel = viewModel(
        key = "exercise-$exerciseId",
        factory = viewModelFactory { initializer { ExerciseEditorViewModel(application, exerciseId) } },
    )
    val ui by vm.ui.collectAsState()

    // A finished save of an existing exercise stays here in read mode; a new one or an archived one leaves.
    var wasSaving by remember { mutableStateOf(false) }
    LaunchedEffect(ui.saving) {
        if (wasSaving && !ui.saving && !ui.saveFailed) {
            Toast.makeText(context, context.getString(R.string.exercises_saved), Toast.LENGTH_SHORT).show()
        }
        wasSaving = ui.saving
    }
    LaunchedEffect(ui.done) {
        if (!ui.done) return@LaunchedEffect
        if (ui.detail != null) Toast.makeText(context, context.getString(R.string.exercises_archived), Toast.LENGTH_SHORT).show()
        onBack()
    }

    ScreenColumn {
        val title = when {
            exerciseId == null -> R.string.exercises_create
            ui.editing -> R.string.exercises_edit_title
            else -> R.string.exercises_detail
        }
        PageHeader(
            stringResource(title),
            onBack = onBack,
            backLabel = stringResource(R.string.exercises_back),
            action = if (!ui.editing && ui.canEdit && ui.detail != null) {
                { TextButton(vm::startEditing, Modifier.heightIn(min = 48.dp)) { Text(stringResource(R.string.exercises_edit)) } }
            } else null,
        )
        val state = when {
            ui.loading -> Load.Loading
            ui.error != null -> Load.Failed(ui.error!!)
            else -> Load.Ready(ui.options)
        }
        LoadContent(state, vm::load) { options ->
            val muscles = options?.muscleGroups.orEmpty().map { MuscleGroup(it.id, it.name) }
            val detail = ui.detail
            if (!ui.editing && detail != null) {
                Column(
                    Modifier.fillMaxWidth().border(1.dp, AppTheme.tokens.line, RoundedCornerShape(16.dp)).padding(16.dp),
                ) {
                    ExerciseReadView(detail, muscles) { kind, value -> exerciseChoiceLabel(kind, value) }
                }
                OutlinedButton({ onOpenProgress(detail.id) }, Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                    ViewExerciseButtonLabel()
                }
            } else if (ui.editing && options != null) {
                EditForm(ui, muscles, options.let {
                    listOf(
                        Triple("equipment", R.string.exercises_equipment, it.equipment),
                        Triple("difficulty", R.string.exercises_difficulty, it.difficulty),
                        Triple("movement_type", R.string.exercises_movement_type, it.movementType),
                        Triple("mechanics", R.string.exercises_mechanics, it.mechanics),
                        Triple("unit_type", R.string.exercises_unit_type, it.unitType),
                    )
                }, vm, onCancel = { if (detail == null) onBack() else vm.cancelEditing() })
            }
        }
    }
}

/** The draft's value of a choice [kind], and the draft with [value] set there. */
private fun ExerciseIn.choice(kind: String): String = when (kind) {
    "equipment" -> equipment
    "difficulty" -> difficulty
    "movement_type" -> movementType
    "mechanics" -> mechanics
    else -> unitType
}

private fun ExerciseIn.withChoice(kind: String, value: String): ExerciseIn = when (kind) {
    "equipment" -> copy(equipment = value)
    "difficulty" -> copy(difficulty = value)
    "movement_type" -> copy(movementType = value)
    "mechanics" -> copy(mechanics = value)
    else -> copy(unitType = value)
}

@Composable
private fun EditForm(
    ui: ExerciseEditorUi,
    muscles: List<MuscleGroup>,
    choices: List<Triple<String, Int, List<ChoiceOut>>>,
    vm: ExerciseEditorViewModel,
    onCancel: () -> Unit,
) {
    val draft = ui.draft
    val enabled = !ui.saving
    OutlinedTextField(
        draft.name, { v -> vm.edit { it.copy(name = v) } }, Modifier.fillMaxWidth(),
        enabled = enabled, label = { ExerciseNameText() }, singleLine = true,
    )
    OutlinedTextField(
        draft.description, { v -> vm.edit { it.copy(description = v) } }, Modifier.fillMaxWidth(),
        enabled = enabled, label = { ExerciseDescriptionText() }, minLines = 3,
    )
    Text(stringResource(R.string.exercises_muscles), fontWeight = FontWeight.SemiBold)
    MuscleMap(
        groups = muscles,
        value = MuscleSelection(draft.mainMuscleId, draft.secondaryMuscleIds),
        enabled = enabled,
        onChange = { s -> vm.edit { it.copy(mainMuscleId = s.main, secondaryMuscleIds = s.secondary) } },
    )
    for ((kind, title, options) in choices) {
        val labelled = options.map { it.copy(label = exerciseChoiceLabel(kind, it.value, it.label)) }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(title), fontWeight = FontWeight.SemiBold)
            FlowChips(labelled, { it.value == draft.choice(kind) }, { it.label }, enabled) { c ->
                vm.edit { it.withChoice(kind, c.value) }
            }
        }
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.exercises_bodyweight), fontWeight = FontWeight.SemiBold)
            Text(
                stringResource(if (draft.isBodyweight) R.string.exercises_bodyweight_on else R.string.exercises_bodyweight_off),
                color = AppTheme.tokens.muted,
            )
        }
        Switch(draft.isBodyweight, { on -> vm.edit { it.copy(isBodyweight = on) } }, enabled = enabled)
    }
    if (draft.isBodyweight) {
        // The typed text is kept as typed; the draft takes it whenever it reads as a number.
        var ratio by remember { mutableStateOf(draft.bodyweightRatio.toString()) }
        OutlinedTextField(
            ratio,
            { text ->
                ratio = text
                text.replace(',', '.').toDoubleOrNull()?.let { r -> vm.edit { it.copy(bodyweightRatio = r) } }
            },
            Modifier.fillMaxWidth(),
            enabled = enabled, label = { ExerciseBodyweightRatioText() }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )
    }
    if (ui.saveFailed) ErrorText(stringResource(R.string.exercises_save_error))
    PrimaryButton(
        stringResource(if (ui.saving) R.string.common_saving else R.string.exercises_save),
        vm::save,
        // The view model ignores a save without a name or a main muscle.
        enabled = enabled && draft.name.isNotBlank() && draft.mainMuscleId != 0,
    )
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedButton(onCancel, Modifier.weight(1f).heightIn(min = 48.dp), enabled = enabled) { CancelButtonLabel() }
        if (ui.detail != null && ui.canEdit) {
            var confirm by remember { mutableStateOf(false) }
            OutlinedButton({ confirm = true }, Modifier.weight(1f).heightIn(min = 48.dp), enabled = enabled) { ArchiveButtonLabel() }
            if (confirm) {
                AlertDialog(
                    onDismissRequest = { confirm = false },
                    title = { Text(stringResource(R.string.exercises_archive)) },
                    text = { Text(stringResource(R.string.exercises_archive_hint)) },
                    confirmButton = { TextButton({ confirm = false; vm.archive() }) { ArchiveButtonLabel() } },
                    dismissButton = { TextButton({ confirm = false }) { CancelButtonLabel() } },
                )
            }
        }
    }
    if (ui.archiveFailed) ErrorText(stringResource(R.string.exercises_archive_error))
}
