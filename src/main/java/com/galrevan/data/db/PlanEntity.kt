/*
 * Holds a plan whose days stay as JSON text; scheduledTime defaults to null.
 */
package com.galrevan.data.db

data class PlanEntity(
    val id: Int,
    val name: String,
    val daysJson: String,
    val deleted: Boolean,
    val scheduledTime: String? = null,
)
