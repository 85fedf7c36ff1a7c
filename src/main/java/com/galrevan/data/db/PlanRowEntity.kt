/*
 * Room row of table rows placing one exercise in a plan at a position, with optional set, rep,
 * load, rest and duration targets.
 */
package com.galrevan.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rows")
data class PlanRowEntity(
    @PrimaryKey val id: Int, val planId: Int, val exerciseId: Int, val position: Int,
    val targetSets: Int?, val targetReps: Int?, val targetLoad: Double?,
    val targetRest: Int?, val targetDurationSeconds: Int?, val superset: Boolean,
)
