/*
 * Selected muscle group ids: main is 0 when none is set, and secondary holds the other selected
 * ids.
 */
package com.galrevan.model

data class MuscleSelection(
    val main: Int = 0,
    val secondary: List<Int> = emptyList(),
)
