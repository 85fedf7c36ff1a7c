package com.galrevan.app.ui.exercises

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galrevan.network.dto.ExerciseListOut

class ExerciseItemContent(
    private val items: List<ExerciseListOut>,
    private val onOpen: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val e = items[i]
        // Remembering keyed on onOpen and e keeps the click lambda stable until either one
        // changes.
        ExerciseRow(e, true, remember(onOpen, e) { { onOpen(e.id) } })
    }
}
