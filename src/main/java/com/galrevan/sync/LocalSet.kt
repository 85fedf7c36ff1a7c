/*
 * Holds one locally stored exercise set: local and server ids, a uuid, the workout uuid, and its
 * reps, load, effort, tempo, unit and timestamps.
 */
package com.galrevan.sync

/**
 * Only repCount among the measurements is non-null, so any other missing value is null rather than
 * zero.
 */
data class LocalSet(
    val localId: Int,
    val uuid: String,
    val serverId: Int?,
    val workoutUuid: String,
    val exerciseId: Int,
    val repCount: Int,
    val load: Double?,
    val durationSeconds: Int?,
    val rpe: Int?,
    val rir: Int?,
    val rest: Int?,
    val isWarmup: Boolean,
    val note: String,
    val tempoEccentric: Int?,
    val tempoFirstPause: Int?,
    val tempoConcentric: Int?,
    val tempoSecondPause: Int?,
    val unit: String?,
    val createdAt: String,
    val updatedAt: String,
    /** Soft-deleted. */
    val deleted: Boolean = false
)
