package com.galrevan.app.ui.progress

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.galrevan.app.R
import com.galrevan.app.ui.LoadContent
import com.galrevan.app.ui.rememberApi
import com.galrevan.app.ui.rememberLoad
import kotlinx.coroutines.launch

// Stores the tapped muscle index in the muscles screen's selection state.
private fun selectMuscles(index: Int, state: MutableState<Int>) { setMusclesSelection(state, index) }

@Composable
fun BodyweightScreen(language: String, onBack: () -> Unit) {
    val service = rememberApi()
    var period by remember { mutableStateOf("year") }
    val (load, reload) = rememberLoad(period) { service.bodyweight(period) }
    // Kept as raw text so partial input like "7." stays editable.
    var weight by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Read here because the click callback runs outside composition, where LocalContext cannot be
    // read.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Page(stringResource(R.string.progress_bodyweight), onBack) {
        PeriodChips(period) { period = it }
        LoadContent(load, reload) { history ->
            Column {
                NumberField("Bodyweight", weight) { weight = it }
                error?.let { ErrorText(it) }
                // Each tap clears the previous error before the new attempt.
                Button(onClick = {
                    error = null
                    scope.launch {
                        runCatching { service.saveBodyweight(weight.toDouble()) }
                            .onSuccess {
                                weight = ""
                                // Clears the input and reloads so the history shows the new entry.
                                reload()
                                if (it.newAchievements.isNotEmpty()) {
                                    showAchievements(context, language, it.newAchievements)
                                }
                            }
                            .onFailure { error = it.userMessage("bodyweight.save") }
                    }
                }, enabled = weight.toDoubleOrNull() != null, modifier = Modifier.fillMaxWidth()) { Text("Save") }
            }
        }
    }
}
