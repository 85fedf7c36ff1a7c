/*
 * Carries the plan screen's form state, preview and busy/error flags into one suspend action. It
 * sends the row's exercise id to the hide call, then passes all the same state objects, plus the
 * current variant, to proposeProgram. The class keeps no state of its own.
 */
package com.galrevan.app.ui.plans

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galrevan.network.ApiService
import com.galrevan.network.dto.ProgramPreviewOut
import com.galrevan.network.dto.ProgramRowOut
import kotlinx.coroutines.CoroutineScope

/** Hides the chosen row's exercise and re-proposes the preview. */
internal class HideRowAndPropose(
    private val api: ApiService,
    private val row: ProgramRowOut,
    private val variant: MutableState<Int>,
    private val context: Context,
    private val goal: MutableState<String?>,
    private val level: MutableState<String?>,
    private val equipment: MutableState<String?>,
    private val days: MutableState<Int>,
    private val minutes: MutableState<Int>,
    private val preview: MutableState<ProgramPreviewOut?>,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
) {
    suspend fun run() {
        // The hide call is awaited first. If it throws, run ends here and proposeProgram is never
        // called, so no new preview is requested.
        api.hideExercise(row.exerciseId)
        // The variant is passed twice: once as the state object and once as its value read at this
        // moment.
        proposeProgram(
            context, api, goal, level, equipment, variant, days, minutes,
            preview, scope, busy, error, variant.value,
        )
    }
}
