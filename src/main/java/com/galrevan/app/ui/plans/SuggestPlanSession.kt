package com.galrevan.app.ui.plans

import android.content.Context
import androidx.compose.runtime.MutableState
import com.galrevan.app.R
import com.galrevan.app.ui.apiError
import com.galrevan.network.ApiService
import com.galrevan.network.dto.SuggestSessionIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The "suggest today's workout" call.
 * On success the draft holder is populated and we hop to the main thread to notify the
 * screen; on an API error we localise the reason; any failure (or it finishing)
 * releases the busy flag so the button can be retried.
 */
internal class SuggestPlanSession(
    private val api: ApiService,
    private val request: SuggestSessionIn,
    private val context: Context,
    private val onDraft: () -> Unit,
    private val minutes: MutableState<Int>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            val out = api.suggestSession(request)
            // Stored before notifying, so whatever onDraft opens can take the draft.
            PlanDraftHolder.set(PlanDraft(out, request))
            withContext(Dispatchers.Main) { onDraft() }
        } catch (e: Exception) {
            // Null when the failure isn't a recognised API error, which falls through to the
            // generic message. A missing limit shows as 1.
            val apiError = e.apiError()
            error.value = when (apiError?.code) {
                "too_many_muscles" ->
                    context.getString(
                        R.string.guided_too_many,
                        minutes.value.toString(),
                        (apiError?.limit ?: 1).toString(),
                    )
                "empty_program" -> context.getString(R.string.guided_empty)
                else -> context.getString(R.string.guided_error)
            }
        } finally {
            // Runs after success and failure alike, so the button can be pressed again.
            busy.value = false
        }
    }
}
