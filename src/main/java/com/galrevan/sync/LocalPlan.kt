/*
 * Immutable plan record that nests its LocalPlanRow list; scheduledTime is its only nullable
 * field.
 */
package com.galrevan.sync

data class LocalPlan(
    val id: Int,
    val name: String,
    val scheduledDays: List<Int>,
    val rows: List<LocalPlanRow>,
    val deleted: Boolean = false,
    val scheduledTime: String? = null
)
