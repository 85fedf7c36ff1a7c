package com.galrevan.app.ui.exercises

/** Circle centred at ([cx], [cy]) with radius [r]; [stroke] is the optional stroke width. */
class Circle(
    val cx: Float,
    val cy: Float,
    val r: Float,
    val stroke: Float? = null,
    override val alpha: Float = 1f,
) : IconShape
