package com.galrevan.app.ui.exercises

/**
 * Callable wrapper that passes each filter set straight to setFilters.
 */
internal class FiltersSetter(
    private val viewModel: ExerciseListViewModel,
) : (ExerciseFilters) -> Unit {
    override fun invoke(filters: ExerciseFilters) {
        viewModel.setFilters(filters)
    }
}
