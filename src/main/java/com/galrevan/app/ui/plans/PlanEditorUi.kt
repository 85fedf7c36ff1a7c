package com.galrevan.app.ui.plans

import com.galrevan.network.dto.SuggestSessionIn

/** UI state for the plan builder/editor. Form fields are kept as strings. */
data class PlanEditorUi(
    val loading: Boolean = true,
    val name: String = "",
    val days: Set<Int> = emptySet(),
    val time: String = "",
    val rows: List<PlanRowUi> = emptyList(),
    val inUse: Boolean = false,
    val dirty: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val saveFailed: Boolean = false,
    val deleteFailed: Boolean = false,
    val draft: SuggestSessionIn? = null,
    val skipped: List<Int> = emptyList(),
    val suggesting: Boolean = false,
    val suggestError: String? = null,
    val done: Boolean = false,
)
