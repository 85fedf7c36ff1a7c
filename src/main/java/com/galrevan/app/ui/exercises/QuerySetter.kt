package com.galrevan.app.ui.exercises

/**
 * Callable wrapper that passes each query straight to setQuery.
 */
internal class QuerySetter(
    private val viewModel: ExerciseListViewModel,
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.setQuery(query)
    }
}
