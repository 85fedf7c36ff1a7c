/*
 * Draws one exercise of a list as a card and toggles its id in a selection kept in a MutableState.
 * Entries whose id is in taken are shown as selected, and their row is disabled. Other entries
 * join or leave chosen when clicked.
 */
package com.galrevan.app.ui.plans

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.galrevan.app.ui.exercises.ExerciseRow
import com.galrevan.app.ui.exercises.base
import com.galrevan.app.ui.theme.AppTheme
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut

class PlanExerciseItem(
    private val items: List<ExerciseListOut>,
    private val taken: Set<Int>,
    private val chosen: MutableState<List<ExerciseOut>>,
) {
    // Called from an items {} lambda: Kotlin takes no extension function type as a supertype.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ex = items[index]
        // The id decides the match rather than the object, so a fetched copy of a chosen exercise
        // still shows as selected.
        val isChosen = ex.id in taken || chosen.value.any { it.id == ex.id }
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isChosen) AppTheme.tokens.accentSoft
                else AppTheme.tokens.surface,
            ),
            border = if (isChosen) BorderStroke(1.dp, AppTheme.tokens.accent) else null,
        ) {
            ExerciseRow(
                exercise = ex,
                enabled = ex.id !in taken,
                onClick = {
                    chosen.value = if (chosen.value.any { c -> c.id == ex.id }) {
                        chosen.value.filterNot { c -> c.id == ex.id }
                    } else {
                        chosen.value + ex.base()
                    }
                },
            )
        }
    }
}
