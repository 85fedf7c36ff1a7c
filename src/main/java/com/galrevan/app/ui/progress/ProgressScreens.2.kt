package com.galrevan.app.ui.progress

import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrevan.app.R
import com.galrevan.app.ui.Load
import com.galrevan.app.ui.formatShortDate
import com.galrevan.app.ui.components.PageHeader
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import com.galrevan.network.dto.ExercisePageOut
import com.galrevan.network.dto.ProgressSummaryOut

@Composable
private fun Page(
    title: String,
    back: (() -> Unit)? = null,
    @StringRes backLabel: Int = R.string.progress_back,
    content: @Composable () -> Unit,
) {
    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // it.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp, top = 28.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        PageHeader(title, onBack = back, backLabel = stringResource(backLabel))
        content()
    }
}

/** Label for a point's ISO date: the year for the "all" period, otherwise a short date. */
@Composable
private fun pointLabel(iso: String, group: String, language: String): String =
    when (group) {
        "all" -> iso.take(4)
        else -> formatShortDate(iso.take(10), language)
    }

// -------- Overview -----------------------------------------------------------
@Composable
fun ProgressScreen(language: String, onNav: (String) -> Unit) {
    val api = rememberApi()
    // The MutableState holders themselves are passed to ProgressContent so it can change the range
    // and search. The delegated vals only read them.
    val rangeState = remember { mutableStateOf("month") }
    val range by rangeState
    val searchState = remember { mutableStateOf("") }
    val search by searchState

    val (sumState, sumRetry) = rememberLoad(range) { api.progressSummary(range) }
    // A search that is blank after trimming is sent as null rather than an empty string. At most
    // 50 exercises are requested.
    val (exState, exRetry) = rememberLoad(search) {
        api.practicedExercises(search.trim().ifEmpty { null }, limit = 50)
    }

    Page(stringResource(R.string.nav_progress)) {
        ProgressContent(exState, exRetry, onNav, rangeState, sumState, sumRetry, language, searchState)
    }
}

@Composable
private fun ProgressContent(
    exState: Load<ExercisePageOut>,
    exRetry: () -> Unit,
    onNav: (String) -> Unit,
    range: MutableState<String>,
    sumState: Load<ProgressSummaryOut>,
    sumRetry: () -> Unit,
    language: String,
    search: MutableState<String>
) {
    // List of practiced exercises; picking one opens its progress page
    if (exState is Load.Ok) {
        // Nothing is drawn until the list loads. The exercise code is URI-encoded so that '/' or
        // other reserved characters stay inside one route segment.
        PracticeList(
            items = exState.data.items,
            language = language,
            onPick = { onNav("progress/${Uri.encode(it.exerciseCode)}") },
        )
    }
}
