package com.galrevan.app.ui.exercises

/**
 * Sealed, so a when over shapes can be exhaustive. Every shape carries its own opacity.
 */
internal sealed interface IconShape {
    val alpha: Float
}
