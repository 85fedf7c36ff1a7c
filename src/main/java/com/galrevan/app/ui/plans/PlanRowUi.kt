/*
 * Pairs one exercise with editable text fields and two flags, defaulting every text field to
 * empty.
 */
package com.galrevan.app.ui.plans

import com.galrevan.network.dto.ExerciseOut

data class PlanRowUi(
    val exercise: ExerciseOut,
    val sets: String = "",
    val reps: String = "",
    val load: String = "",
    val rest: String = "",
    val duration: String = "",
    val superset: Boolean = false,
    val suggested: Boolean = false,
)
