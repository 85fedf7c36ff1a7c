package com.galrevan.app.ui

/** Generic UI state for an async screen load. */
sealed interface Load<out T> {
    /**
     * Nothing with the covariant T lets Loading and Failed stand in for any Load<T>.
     */
    data object Loading : Load<Nothing>
    data class Ready<T>(val value: T) : Load<T>
    data class Failed(val message: String) : Load<Nothing>
}
