package com.galrevan.app.ui.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad

@Composable
fun MusclesScreen(language: String, onBack: () -> Unit) {
    // The window starts at 8 weeks; remember keeps the chosen value across recompositions.
    val api = rememberApi(); var weeks        by remember { mutableStateOf(8) }
    // Null means no muscle is selected; changing weeks does not reset it.
    var selectedMuscle by remember { mutableStateOf<Int?>(null) }

    // Reloads whenever the selected number of weeks changes
    val (load, reload) = rememberLoad(weeks)      { api.muscles(weeks) }
    Page(stringResource(R.string.progress_muscles), onBack) {
        // The content gets values plus setters, so setting weeks here triggers the reload above.
        musclesScreenContent(load, reload, weeks, { w -> weeks = w }, selectedMuscle, { m -> selectedMuscle = m }, language)
    }
}
