/*
 * Holds one workout's record as an immutable value, with its start and end times kept as strings.
 */
package com.galrevan.sync

/**
 * Equality and copy() cover all eleven properties, and deleted defaults to false when omitted.
 */
data class LocalWorkout(
    val localId: Int,
    val uuid: String,
    val serverId: Int?,
    val planId: Int?,
    val planName: String?,
    val startedAt: String,
    val endedAt: String?,
    val isFinished: Boolean,
    val currentRowId: Int?,
    val currentExerciseId: Int?,
    val deleted: Boolean = false,
)
