package com.galrevan.app.ui.exercises

/**
 * Zero-argument callback that forwards each call to loadMore.
 */
internal class LoadMoreAction(
    private val viewModel: ExerciseListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
