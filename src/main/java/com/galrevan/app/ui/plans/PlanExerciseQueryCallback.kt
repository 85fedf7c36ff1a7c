/*
 * String callback that hands each query it receives straight to the view model's setQuery.
 */
package com.galrevan.app.ui.plans

import com.galrevan.app.ui.exercises.ExerciseListViewModel

internal class PlanExerciseQueryCallback(
    private val viewModel: ExerciseListViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.setQuery(query)
}
