/*
 * Records the parsed weight for today's date, then clears the input and error and reloads. If the
 * request throws, the input is kept and the exception becomes a readable message in the error
 * state.
 */
package com.galrevan.app.ui.progress

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galrevan.app.ui.userMessage
import com.galrevan.network.ApiService
import com.galrevan.network.dto.BodyweightIn
import java.time.LocalDate

internal suspend fun recordBodyweightAndReset(
    api: ApiService,
    parsedWeight: Double,
    reload: () -> Unit,
    context: Context,
    weight: MutableState<String>,
    error: MutableState<String?>,
) {
    try {
        // LocalDate.toString gives the device's local date as ISO yyyy-MM-dd.
        api.recordBodyweight(BodyweightIn(parsedWeight, LocalDate.now().toString()))
        weight.value = ""
        error.value = null
        reload()
    } catch (e: Exception) { error.value = e.userMessage(context) }
}
