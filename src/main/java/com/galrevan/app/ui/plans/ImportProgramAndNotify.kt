/*
 * Takes the current answers from the form state, sends them to importProgram, and only then calls
 * onCreated.
 */
package com.galrevan.app.ui.plans

import androidx.compose.runtime.MutableState
import com.galrevan.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Imports the accepted program and confirms on the main thread. */
internal class ImportProgramAndNotify(
    private val api: ApiService,
    private val variant: MutableState<Int>,
    private val goal: MutableState<String?>,
    private val level: MutableState<String?>,
    private val days: MutableState<Int>,
    private val minutes: MutableState<Int>,
    private val equipment: MutableState<String?>,
    private val onCreated: () -> Unit,
) {
    suspend fun run() {
        // Each state is read once, at call time. Changes made while the request is in flight do
        // not affect what is sent.
        api.importProgram(
            programAnswers(goal, level, days, minutes, equipment, variant.value),
        )
        // This line is reached only if importProgram returns normally. An exception propagates out
        // of run and skips onCreated.
        withContext(Dispatchers.Main) { onCreated() }
    }
}
