/*
 * No-argument callback that passes each call on to the view model's loadMore.
 */
package com.galrevan.app.ui.plans

import com.galrevan.app.ui.exercises.ExerciseListViewModel

internal class PlanExerciseLoadMore(
    private val viewModel: ExerciseListViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.loadMore()
}
