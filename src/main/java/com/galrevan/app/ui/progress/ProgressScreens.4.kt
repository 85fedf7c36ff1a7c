package com.galrevan.app.ui.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.network.dto.HistoryWorkoutOut

// This file holds part of the progress screens: the history screen.
// PeriodChips, Page and the composable historyPageContent are declared elsewhere in this file.
@Composable fun HistoryScreen(language: String, onOpen: (Int) -> Unit, onBack: () -> Unit) {
    val service = rememberApi()
    // The state object is kept so historyPageContent gets it, while period below reads and writes
    // the same value.
    val periodState = remember { mutableStateOf("all") }
    var period by periodState
    // Keyed on period, so picking another chip fetches again, 30 entries per request.
    val (load, reload) = rememberLoad(period) { service.history(period, limit = 30) }
    // The loaded list and the paging cursor start over when the period or the first page changes.
    val items = remember(period) { mutableStateOf<List<HistoryWorkoutOut>>(emptyList()) }
    // Recreated with each new load. It holds the first page's nextCursor once that load is Ready,
    // and null otherwise.
    val cursor = remember(load) { mutableStateOf((load as? Load.Ready)?.value?.nextCursor) }
    val scope = rememberCoroutineScope()
    Page(stringResource(R.string.progress_history), onBack) {
        PeriodChips(period) { period = it }
        LoadContent(load, reload) { first ->
            historyPageContent(items, scope, service, cursor, onOpen, language, periodState, first)
        }
    }
}
