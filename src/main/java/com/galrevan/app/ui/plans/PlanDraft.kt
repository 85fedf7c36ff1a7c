package com.galrevan.app.ui.plans

import com.galrevan.network.dto.SuggestSessionIn
import com.galrevan.network.dto.SuggestSessionOut

/**
 * One pending suggestion: the server's suggested session plus the exact request that
 * produced it.
 */
data class PlanDraft(
    val session: SuggestSessionOut,
    val request: SuggestSessionIn,
)
