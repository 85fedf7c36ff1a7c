package com.galrevan.model

// Prescribed targets for a planned set. Every field is optional.
data class Targets(
    val sets: Int? = null,
    val reps: Int? = null,
    val load: Double? = null,
    val rest: Int? = null,
    val durationSeconds: Int? = null,
)
