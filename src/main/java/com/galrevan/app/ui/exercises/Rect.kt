package com.galrevan.app.ui.exercises

/**
 * alpha defaults to 1f, fully opaque, unless a caller overrides it.
 */
internal class Rect(
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val r: Float,
    override val alpha: Float = 1f
) : IconShape
