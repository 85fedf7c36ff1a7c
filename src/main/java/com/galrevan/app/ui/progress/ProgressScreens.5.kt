package com.galrevan.app.ui.progress

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.model.formatDuration
import com.galrevan.model.formatNumber
import com.galrevan.network.ApiService
import com.galrevan.network.dto.HistoryPageOut
import com.galrevan.network.dto.HistoryWorkoutOut
import kotlinx.coroutines.launch

@Composable
fun HistoryScreen(api: ApiService, lang: String, onBack: () -> Unit, onOpenWorkout: (id: String) -> Unit, ) {
    val coroutineScope = rememberCoroutineScope()
    // The Unit key fetches the first page once while this screen stays in composition;
    // recomposition does not refetch it.
    val firstPage by produceState<HistoryPageOut?>(initialValue = null, Unit) { value = api.history() }
    var extra by remember { mutableStateOf<List<HistoryWorkoutOut>>(emptyList()) }
    var nextCursorOverride by remember { mutableStateOf<String?>(null) }
    var isLoadingMore by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 18.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.progress_history_title), style = MaterialTheme.typography.titleLarge)

        val loaded = firstPage
        when {
            // Nothing but the title shows until the first page arrives; a null page means it is
            // still loading.
            loaded == null -> Unit
            else -> {
                // Items keep their load order: the first page, then each extra page in the order
                // it was appended.
                val allItems = loaded.items + extra
                if (allItems.isEmpty()) Text(stringResource(R.string.progress_empty_history), color = AppTheme.tokens.muted)
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    allItems.forEach { workout ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = { onOpenWorkout(workout.id) }),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = AppTheme.tokens.surface),
                            border = BorderStroke(1.dp, AppTheme.tokens.line),
                        ) {
                            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(workout.planName ?: stringResource(R.string.workout_free_workout), fontWeight = FontWeight.Bold)
                                // Only the first ten characters of startedAt are passed on as the
                                // date.
                                Text(formatShortDate(workout.startedAt.take(10), lang), color = AppTheme.tokens.muted, style = MaterialTheme.typography.bodySmall)
                                // The set count is passed twice, once to pick the plural form and
                                // once as the format argument. The non-breaking space keeps the
                                // volume and its unit on one line.
                                Text(
                                    "${formatDuration(workout.durationSeconds)} · ${pluralStringResource(R.plurals.home_set_count, workout.setCount, workout.setCount)} · ${formatNumber(workout.volume, lang)}\u00a0${workout.unit}",
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }

                    // Once extra pages are loaded, only the cursor of the latest page counts.
                    val cursor = nextCursorOverride ?: loaded.nextCursor.takeIf { extra.isEmpty() }
                    // An empty cursor still shows the button, but disabled.
                    if (cursor != null) {
                        OutlinedButton(
                            onClick = {
                                coroutineScope.launch {
                                    isLoadingMore = true
                                    // A failed request changes neither the extra items nor the
                                    // cursor, so the same cursor is offered again.
                                    runCatching { api.history(cursor = cursor) }
                                        .onSuccess { page ->
                                            extra = extra + page.items
                                            // A null cursor here hides the button as long as extra
                                            // holds items, because the first page's cursor is then
                                            // ignored.
                                            nextCursorOverride = page.nextCursor
                                        }
                                    isLoadingMore = false
                                }
                            },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                            enabled = cursor.isNotEmpty(),
                        ) { Text(stringResource(R.string.progress_load_more)) }
                    }
                }
            }
        }
    }
}
