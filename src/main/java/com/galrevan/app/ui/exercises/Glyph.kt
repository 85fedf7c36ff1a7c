package com.galrevan.app.ui.exercises

// An icon's shapes plus an optional rotation of the whole glyph.
internal class Glyph(
    val shapes: List<IconShape>,
    val rotation: Float = 0f,
)
