/*
 * Renders the exercise catalog tab: a search field, a filter panel, a result count, a paged list
 * of rows and a Create action. ExerciseListViewModel owns the list state. The screen collects its
 * ui flow and sends changes back through setQuery, setFilters, loadMore and reload. Filters never
 * changes the ExerciseFilters value it is given; it builds a modified copy and hands it to
 * onChange. The only state kept locally is whether the panel and its advanced part are open.
 * Question draws one row of chips, and a filter counts as unset when it has no value, which the
 * "All" chip represents.
 */
package com.galrevan.app.ui.exercises

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.FilterChip
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.AddAction
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.ChoiceOut

/**
 * The Exercises tab: a search box, the advanced **Filters** panel, a running result
 * count, the paged catalog list and a Create action. Tapping a row opens it; the
 * Create action opens an empty form.
 */
@Composable
fun ExercisesScreen(onOpen: (Int?) -> Unit) {
    // The ViewModel constructor needs an Application, so the context is narrowed to the
    // application context and cast before it is captured by the factory.
    val application = LocalContext.current.applicationContext as Application
    // The factory runs only when no instance exists under the "catalog" key in this owner, so the
    // constructor arguments are fixed for the life of that instance.
    val lvm: ExerciseListViewModel = viewModel(
        key = "catalog",
        factory = viewModelFactory { initializer { ExerciseListViewModel(application, false) } },
    )
    // Every field of state read below comes from this collected value, so any emission from ui
    // recomposes the affected items.
    val state by lvm.ui.collectAsState()

    // Refetch whenever the screen resumes.
    LifecycleResumeEffect(Unit) {
        // This runs on every resume, including the first one, so returning from an opened or
        // created exercise refetches the list; onPauseOrDispose is required by the effect but has
        // nothing to undo here.
        lvm.reload()
        onPauseOrDispose { }
    }

    Column(
        Modifier.fillMaxSize().padding(start = 20.dp, top = 28.dp, end = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Create calls onOpen with null, while a list row passes its own id, so the caller
        // distinguishes a new form from an existing exercise.
        PageHeader(
            stringResource(R.string.nav_exercises),
            action = { AddAction(stringResource(R.string.exercises_create), { onOpen(null) }) },
        )

        // Everything below scrolls as one surface.
        LazyColumn(
            Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                // Every keystroke goes straight to setQuery, and the field shows state.query, so
                // the text displayed is always the ViewModel's copy.
                OutlinedTextField(
                    value = state.query,
                    onValueChange = lvm::setQuery,
                    label = { SearchText() },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Filters may return before drawing anything while its options are still loading or
            // after they fail, so this item can be empty.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Filters(state.filters, lvm::setFilters)
                }
            }

            // An error gets its own item above the list and also suppresses the count and
            // empty-state items below.
            state.error?.let { item { ErrorText(it) } }
            // Count states only when a first page actually rendered.
            if (!state.loading && state.error == null) {
                item {
                    // Here n is the number of rows loaded so far, not a server total. When
                    // nextCursor is non-null more pages exist, so the "more" plural is used; for
                    // example, 20 loaded rows with a cursor picks exercises_result_more with
                    // quantity 20 and the text "20".
                    val n = state.items.size
                    val text = if (state.nextCursor != null) {
                        pluralStringResource(R.plurals.exercises_result_more, n, n.toString())
                    } else {
                        pluralStringResource(R.plurals.exercises_result_count, n, n.toString())
                    }
                    Text(text, style = MaterialTheme.typography.bodySmall, color = AppTheme.tokens.muted)
                }
            }
            // Rows are keyed by exercise id, which keeps their identity as pages are appended;
            // Compose requires these keys to be unique across the whole list.
            items(state.items, key = { it.id }) { exercise ->
                ExerciseRow(exercise, onClick = { onOpen(exercise.id) })
            }
            // The empty state appears only after a load finished without an error and produced no
            // rows.
            if (!state.loading && state.error == null && state.items.isEmpty()) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // No filters and an empty query means the catalog itself is
                        // empty; otherwise nothing matched.
                        val msg = when {
                            // Order matters here: active filters win over the query. So filters
                            // plus the query "squat" with no hits shows the filtered message, and
                            // only an unfiltered, blank query reports an empty catalog.
                            state.filters.active -> R.string.exercises_no_results_filtered
                            state.query.isBlank() -> R.string.picker_empty
                            else -> R.string.picker_no_results
                        }
                        Text(stringResource(msg), color = AppTheme.tokens.muted)
                        if (state.filters.active) {
                            // The reset replaces all filters with a fresh ExerciseFilters()
                            // through setFilters, which leaves the query untouched.
                            OutlinedButton(
                                onClick = { lvm.setFilters(ExerciseFilters()) },
                                modifier = Modifier.heightIn(min = 48.dp),
                                content = { ResetButtonLabel() },
                            )
                        }
                    }
                }
            }
            // The button appears only while a next cursor exists, and it is disabled during
            // loadingMore so a second tap cannot request the same page twice.
            if (state.nextCursor != null) {
                item {
                    OutlinedButton(
                        onClick = lvm::loadMore,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !state.loadingMore,
                    ) {
                        Text(stringResource(if (state.loadingMore) R.string.common_loading else R.string.picker_more))
                    }
                }
            }
        }
    }
}

/** A translated (kind, value) label resolved against its `exercises_choice_*` string,
 *  falling back to the API-provided label. */
@Composable
private fun choiceLabel(kind: String, choice: ChoiceOut): String = exerciseChoiceLabel(kind, choice.value, choice.label)

/**
 * The advanced-filters panel — a collapsed summary row (label + active-count badge +
 * chevron) that **expands in place**, no overlay. Answered filters show as removable
 * labeled badges; expanding reveals the full-size question fields plus the advanced
 * reels (secondary muscle + my-own toggle) behind their own "Advanced" toggle.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Filters(filters: ExerciseFilters, onChange: (ExerciseFilters) -> Unit) {
    val api = rememberApi()
    // The suspend lambda is remembered per api, so rememberLoad sees the same fetch function
    // across recompositions. The destructuring keeps only the first component of the load result.
    val fetchOptions = remember(api) { suspend { api.exerciseOptions() } }
    val (options) = rememberLoad("exercise-options", fetchOptions)
    var expanded by remember { mutableStateOf(false) }
    // The entire panel, summary row included, is skipped until the options load reaches Ready.
    val opts = (options as? Load.Ready)?.value ?: return
    val tokens = AppTheme.tokens
    val shape = RoundedCornerShape(12.dp)
    // The "All" choice has an empty value. Each Question falls back to that value when its filter
    // is null, so "All" shows as picked, and picking it maps back to null through ifEmpty or
    // toIntOrNull.
    val all = ChoiceOut("", stringResource(R.string.exercises_all))

    // Collapsed summary row: label + active-filters count badge + chevron.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 48.dp)
            .clip(shape).background(tokens.surface, shape).border(1.dp, tokens.line, shape)
            .clickable { expanded = !expanded }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            stringResource(R.string.exercises_filters),
            Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            softWrap = false,
            maxLines = 1,
        )
        // The badge shows filters.count and is hidden at zero.
        if (filters.count > 0) {
            Text(
                filters.count.toString(),
                Modifier.background(tokens.accent, CircleShape).padding(horizontal = 8.dp, vertical = 2.dp),
                color = tokens.accentFg, fontSize = 12.sp, fontWeight = FontWeight.Bold,
            )
        }
        // The chevron only reflects expanded; the toggle itself is the clickable on the whole row.
        Text(if (expanded) "⌃" else "⌄", color = tokens.muted, fontWeight = FontWeight.SemiBold)
    }

    // A muscle id that is missing from the loaded options still gets a badge, labelled with the
    // bare number.
    val muscleLabel = { id: Int ->
        opts.muscleGroups.firstOrNull { it.id == id }?.name ?: id.toString()
    }

    // A known choice labelled as the panel's chips label it, or the raw value when it isn't listed.
    @Composable
    fun labelOf(kind: String, choices: List<ChoiceOut>, value: String?): ChoiceOut? =
        value?.let { v -> (choices.firstOrNull { it.value == v } ?: ChoiceOut(v, v)).let { it.copy(label = choiceLabel(kind, it)) } }

    // One removable labeled badge per answered filter.
    val badges = buildList<Pair<String, () -> Unit>> {
        // Badges follow a fixed order: main muscle, the five choice kinds, secondary muscle, then
        // the "mine" toggle. Each removal lambda clears only its own field, working on a copy of
        // the filters value captured in this composition.
        filters.muscleId?.let { id ->
            add(muscleLabel(id) to { onChange(filters.copy(muscleId = null)) })
        }
        // labelOf returns null when the filter is unset, so no badge is added. A value not in
        // opts.equipment still yields a badge: it is wrapped as ChoiceOut(v, v) and then passed
        // through choiceLabel.
        labelOf("equipment", opts.equipment, filters.equipment)?.let {
            add(it.label to { onChange(filters.copy(equipment = null)) })
        }
        labelOf("difficulty", opts.difficulty, filters.difficulty)?.let {
            add(it.label to { onChange(filters.copy(difficulty = null)) })
        }
        labelOf("movement_type", opts.movementType, filters.movementType)?.let {
            add(it.label to { onChange(filters.copy(movementType = null)) })
        }
        labelOf("mechanics", opts.mechanics, filters.mechanics)?.let {
            add(it.label to { onChange(filters.copy(mechanics = null)) })
        }
        labelOf("unit_type", opts.unitType, filters.unitType)?.let {
            add(it.label to { onChange(filters.copy(unitType = null)) })
        }
        filters.secondaryMuscleId?.let { id ->
            add(muscleLabel(id) to { onChange(filters.copy(secondaryMuscleId = null)) })
        }
        // customOnly has no option list, so its badge uses the fixed "mine" string and removing it
        // sets the flag to false.
        if (filters.customOnly) {
            add(stringResource(R.string.exercises_mine) to { onChange(filters.copy(customOnly = false)) })
        }
    }
    // The wrapping badge row, with its clear-all button at the end, is drawn only when at least
    // one filter is answered.
    if (badges.isNotEmpty()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for ((text, onRemove) in badges) {
                // Screen readers hear the "remove filter" phrasing built from the badge text
                // instead of the visible "×".
                val description = stringResource(R.string.exercises_remove_filter, text)
                FilterChip(
                    true,
                    onRemove,
                    label = { Text("$text  ×", softWrap = false, maxLines = 1) },
                    modifier = Modifier.semantics { contentDescription = description },
                    horizontalPadding = 12.dp,
                )
            }
            // Clear-all resets every filter at once, the same way the empty-state reset button
            // does.
            TextButton(onClick = { onChange(ExerciseFilters()) }) { TextButtonResetLabel() }
        }
    }
    // Returning here removes the expanded panel from composition. Because advanced is remembered
    // below this point, collapsing and reopening the panel starts with the advanced section closed
    // again.
    if (!expanded) return

    // The expanded panel — full-size question fields, the advanced reels behind their
    // own toggle, and an explicit collapse button.
    var advanced by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxWidth()
            .background(tokens.surface, RoundedCornerShape(16.dp))
            .border(1.dp, tokens.line, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Muscle chips use the id as a string value, so picking "All" turns the empty value into
        // null through toIntOrNull.
        val muscleChoices = listOf(all) + opts.muscleGroups.map { ChoiceOut(it.id.toString(), it.name) }
        Question(
            R.string.exercises_question_main_muscle_id, null, muscleChoices,
            selected = filters.muscleId?.toString() ?: "",
            onPick = { onChange(filters.copy(muscleId = it.toIntOrNull())) })
        // Each choice kind is relabelled through choiceLabel with its kind key. An empty pick,
        // meaning "All", becomes null, so the filter is cleared rather than stored as empty.
        Question(
            R.string.exercises_question_equipment, null,
            listOf(all) + opts.equipment.map { it.copy(label = choiceLabel("equipment", it)) },
            selected = filters.equipment ?: "",
            onPick = { onChange(filters.copy(equipment = it.ifEmpty { null })) })
        Question(
            R.string.exercises_question_difficulty, R.string.exercises_hint_difficulty,
            listOf(all) + opts.difficulty.map { it.copy(label = choiceLabel("difficulty", it)) },
            selected = filters.difficulty ?: "",
            onPick = { onChange(filters.copy(difficulty = it.ifEmpty { null })) })
        Question(
            R.string.exercises_question_movement_type, R.string.exercises_hint_movement_type,
            listOf(all) + opts.movementType.map { it.copy(label = choiceLabel("movement_type", it)) },
            selected = filters.movementType ?: "",
            onPick = { onChange(filters.copy(movementType = it.ifEmpty { null })) })
        Question(
            R.string.exercises_question_mechanics, R.string.exercises_hint_mechanics,
            listOf(all) + opts.mechanics.map { it.copy(label = choiceLabel("mechanics", it)) },
            selected = filters.mechanics ?: "",
            onPick = { onChange(filters.copy(mechanics = it.ifEmpty { null })) })
        Question(
            R.string.exercises_question_unit_type, R.string.exercises_hint_unit_type,
            listOf(all) + opts.unitType.map { it.copy(label = choiceLabel("unit_type", it)) },
            selected = filters.unitType ?: "",
            onPick = { onChange(filters.copy(unitType = it.ifEmpty { null })) })

        // This toggle only shows or hides the advanced fields; anything they already set stays
        // applied while hidden and still appears as a badge.
        TextButton(
            onClick = { advanced = !advanced },
            modifier = Modifier.heightIn(min = 48.dp),
            content = { Text(stringResource(R.string.exercises_advanced) + if (advanced) " ⌃" else " ⌄") },
        )
        if (advanced) {
            // The secondary muscle question reuses the same muscle list and the same empty-to-null
            // mapping as the main muscle question.
            val secondaryChoices = listOf(all) + opts.muscleGroups.map { ChoiceOut(it.id.toString(), it.name) }
            Question(
                R.string.exercises_question_secondary_muscle_id, null, secondaryChoices,
                selected = filters.secondaryMuscleId?.toString() ?: "",
                onPick = { onChange(filters.copy(secondaryMuscleId = it.toIntOrNull())) })
            // The chip flips customOnly based on the value captured in this composition.
            FilterChip(
                filters.customOnly,
                { onChange(filters.copy(customOnly = !filters.customOnly)) },
                label = { MineChipLabel() },
            )
        }

        // Each pick has already gone through onChange, so this button only collapses the panel and
        // applies nothing new.
        OutlinedButton(
            onClick = { expanded = false },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            content = { ShowResultsButtonLabel() },
        )
    }
}

/** One filter question: a title, an optional hint and a wrapping row of choice chips. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Question(
    title: Int,
    hint: Int?,
    choices: List<ChoiceOut>,
    selected: String,
    onPick: (String) -> Unit,
) {
    // title and hint are string resource ids; a null hint simply omits the second line.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(title), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        hint?.let {
            Text(
                stringResource(it),
                color = AppTheme.tokens.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (choice in choices) {
                // A chip is selected when its value matches selected exactly, so only one chip per
                // question can be highlighted. A selected value with no matching chip highlights
                // none.
                FilterChip(
                    selected == choice.value,
                    { onPick(choice.value) },
                    label = { Text(choice.label, softWrap = false, maxLines = 1) },
                )
            }
        }
    }
}
