package com.galrevan.app.ui.exercises

// One stroked path with its stroke width and an opacity.
internal class Line(
    val d: String,
    val stroke: Float,
    override val alpha: Float = 1f,
) : IconShape
