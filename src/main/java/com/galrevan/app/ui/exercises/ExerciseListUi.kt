package com.galrevan.app.ui.exercises

import com.galrevan.network.dto.ExerciseListOut

/**
 * Defaults give a fresh screen with loading true and empty lists, so the first render shows
 * progress.
 */
data class ExerciseListUi(
    val filters: ExerciseFilters = ExerciseFilters(),
    val query: String = "",
    val frequent: List<ExerciseListOut> = emptyList(),
    val items: List<ExerciseListOut> = emptyList(),
    val nextCursor: Int? = null,
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val error: String? = null,
    // True when selecting an exercise failed.
    val selectError: Boolean = false,
    // True while a picked exercise is being selected.
    val selecting: Boolean = false,
)
