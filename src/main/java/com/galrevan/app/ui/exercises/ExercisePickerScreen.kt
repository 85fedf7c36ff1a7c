/*
 * Renders the screen where an exercise is picked for a workout, backed by an ExerciseListViewModel
 * created with showFrequent = true. The screen reads the view model's ui state and splits its
 * items into a frequent section and the remaining results, and it sends search text, taps and
 * paging back through setQuery, select and loadMore. A tap passes workoutId, the exercise id and
 * onBack to select. ExerciseRow draws each result as a card, and CustomBadge marks custom
 * exercises.
 */
package com.galrevan.app.ui.exercises

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.compose.foundation.BorderStroke
import com.galrevan.app.R
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.OutlinedTextField
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.ExerciseListOut

@Composable
fun ExercisePickerScreen(workoutId: Int, onBack: () -> Unit) {
    // The factory below needs an Application, so the composition's context is narrowed to its
    // application context.
    val application = LocalContext.current.applicationContext as Application
    // viewModel() calls the factory only when no instance exists yet for the current owner, so
    // recompositions keep the same view model and its state.
    val vm: ExerciseListViewModel = viewModel(
        factory = viewModelFactory { initializer { ExerciseListViewModel(application, showFrequent = true) } }
    )
    val ui by vm.ui.collectAsState()
    // While a query is typed, the frequent section is hidden and search results appear as a single
    // list.
    val frequent = if (ui.query.isBlank()) ui.frequent else emptyList()
    // For example, with frequent ids {3, 7} and items [1, 3, 5], rest becomes [1, 5], so exercise
    // 3 is listed only once.
    val frequentIds = frequent.map { it.id }.toSet()
    val rest = ui.items.filterNot { it.id in frequentIds }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, end = 20.dp, top = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        PageHeader(stringResource(R.string.workout_choose_exercise), backLabel = stringResource(R.string.picker_back), onBack = onBack)

        OutlinedTextField(
            value = ui.query,
            onValueChange = vm::setQuery,
            label = { PickerSearchText() },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )

        // The selection error and the load error come from separate fields, so both can show at
        // once.
        if (ui.selectError) ErrorText(stringResource(R.string.picker_select_error))
        ui.error?.let { ErrorText(it) }

        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Frequently used exercises come first, the rest follow without duplicates
            if (frequent.isNotEmpty()) {
                item { FrequentHeaderText() }
                // Frequent keys carry an "f" prefix so they stay distinct from the plain id keys
                // used for rest. Rows are disabled while ui.selecting is true.
                items(frequent, key = { "f" + it.id }) { ex ->
                    ExerciseRow(ex, enabled = !ui.selecting) { vm.select(workoutId, ex.id, onBack) }
                }
                // The "all" header appears only under a frequent section, so a list without
                // frequent items has no headers.
                if (rest.isNotEmpty()) {
                    item { AllHeaderText() }
                }
            }
            items(rest, key = { it.id }) { ex ->
                ExerciseRow(ex, enabled = !ui.selecting) { vm.select(workoutId, ex.id, onBack) }
            }
            // The empty message waits until loading has finished without an error. A blank query
            // gives picker_empty, and a non-blank one gives picker_no_results.
            if (!ui.loading && ui.error == null && rest.isEmpty() && frequent.isEmpty()) {
                item {
                    Text(
                        text = if (ui.query.isBlank()) stringResource(R.string.picker_empty)
                        else stringResource(R.string.picker_no_results),
                        color = AppTheme.tokens.muted
                    )
                }
            }
            // The button stays at the end of the list while a next cursor exists. It is disabled
            // and reads as loading while a page is being fetched.
            if (ui.nextCursor != null) {
                item {
                    OutlinedButton(
                        onClick = vm::loadMore,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        enabled = !ui.loadingMore
                    ) {
                        Text(stringResource(if (ui.loadingMore) R.string.common_loading else R.string.picker_more))
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ExerciseRow(exercise: ExerciseListOut, enabled: Boolean = true, onClick: () -> Unit) {
    // With enabled set to false, the whole card ignores taps but keeps its look.
    Card(
        modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp).clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
        border = BorderStroke(1.dp, AppTheme.tokens.line)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(44.dp).background(AppTheme.tokens.accentSoft, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                ExerciseIcon(exercise.base(), AppTheme.tokens.accentText)
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = exercise.name, fontWeight = FontWeight.SemiBold)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // When mainMuscle is null, the line shows only the badge, or nothing. FlowRow
                    // moves the badge to a new line when the width runs out.
                    exercise.mainMuscle?.let { m ->
                        Text(m, color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
                    }
                    if (exercise.isCustom) CustomBadge()
                }
            }
        }
    }
}

@Composable
fun CustomBadge() {
    val t = AppTheme.tokens
    // RoundedCornerShape(50) rounds each corner by 50 percent, which gives the badge a pill shape
    // at any text width.
    val shape = RoundedCornerShape(50)
    Text(
        text = stringResource(R.string.exercises_custom),
        modifier = Modifier
            .background(t.accentSoft, shape)
            .border(1.dp, t.accent, shape)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = t.accentText,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1
    )
}
