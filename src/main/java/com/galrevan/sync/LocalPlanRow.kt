/*
 * Immutable plan-row record; every target field is nullable and defaults to null, and
 * supersetWithPrevious defaults to false.
 */
package com.galrevan.sync

data class LocalPlanRow(
    val id: Int,
    val exerciseId: Int,
    val order: Int,
    val targetSets: Int? = null,
    val targetReps: Int? = null,
    val targetLoad: Double? = null,
    val targetRest: Int? = null,
    val targetDurationSeconds: Int? = null,
    val supersetWithPrevious: Boolean = false
)
