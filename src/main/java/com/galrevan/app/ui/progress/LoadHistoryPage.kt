/*
 * Fetches one page of 30 history workouts for the selected period, starting at the given cursor,
 * and appends it to the accumulated list.
 */
package com.galrevan.app.ui.progress

import androidx.compose.runtime.MutableState
import com.galrevan.network.ApiService
import com.galrevan.network.dto.HistoryWorkoutOut

internal suspend fun loadHistoryPage(
    api: ApiService,
    next: String,
    period: MutableState<String>,
    extra: MutableState<List<HistoryWorkoutOut>>,
    cursor: MutableState<String>,
) {
    // On failure the list and cursor stay unchanged; a null next cursor is stored as an empty
    // string.
    runCatching { api.history(period.value, next, 30) }.onSuccess { out ->
        extra.value = extra.value + out.items
        cursor.value = out.nextCursor ?: ""
    }
}
