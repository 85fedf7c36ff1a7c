package com.galrevan.model

/** A single draft entry in the logging pane. */
data class Entry(
    val reps: Int = 10,
    val load: Double = 0.0,
    val durationSeconds: Int = 30,
    val rpe: Int? = null,
    val rir: Int? = null,
    val note: String = "",
    val tempo: Tempo = Tempo.NONE,
    val isWarmup: Boolean = false,
)
