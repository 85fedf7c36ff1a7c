/*
 * Defines the Room table row for one workout, keyed by a generated local id and identified across
 * stores by its uuid.
 */
package com.galrevan.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index makes SQLite reject a second row with the same uuid.
 */
@Entity(
    tableName = "workouts",
    indices = [Index(value = ["uuid"], unique = true)],
)
/**
 * Room treats a localId of 0 as unset and generates one on insert.
 */
data class WorkoutEntity(
    @PrimaryKey(autoGenerate = true) val localId: Int,
    val uuid: String,
    val serverId: Int?,
    val planId: Int?,
    val planName: String?,
    val startedAt: String,
    val endedAt: String?,
    val isFinished: Boolean,
    val currentRowId: Int?,
    val currentExerciseId: Int?,
    val deleted: Boolean,
)
