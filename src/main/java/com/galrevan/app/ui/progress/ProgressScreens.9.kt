package com.galrevan.app.ui.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import java.time.YearMonth

@Composable
fun CalendarScreen(language: String, onBack: () -> Unit) {
    val api = rememberApi()
    // Starts on the current month and keeps the selection across recompositions; CalendarBody
    // receives this state.
    val month = remember { mutableStateOf(YearMonth.now()) }
    // The loader is remembered per API instance and reads the selected month each time it runs.
    val (data, reload) = rememberLoad(key = month.value, loader = remember(api) {
        // YearMonth.toString gives the ISO-8601 "yyyy-MM" form sent to the calendar call.
        suspend { api.calendar(month.value.toString()) }
    })
    Page(stringResource(R.string.progress_calendar), onBack) {
        CalendarBody(data, reload, language, month)
    }
}
