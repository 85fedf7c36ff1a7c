package com.galrevan.app.ui.exercises

// One filled path with an opacity.
internal class Fill(
    val d: String,
    override val alpha: Float = 1f,
) : IconShape
