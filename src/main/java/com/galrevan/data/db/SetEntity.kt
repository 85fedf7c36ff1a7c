/*
 * Room row of table sets recording one performed set, tied to its workout by uuid rather than by
 * id; the deleted flag hides a set from the DAO's set queries while the row itself stays stored.
 */
package com.galrevan.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The two indices back the lookups that filter sets by workout and by exercise, so those reads
 * avoid scanning the whole table.
 */
@Entity(tableName = "sets", indices = [Index("workoutUuid"), Index("exerciseId")])
data class SetEntity(
    @PrimaryKey(autoGenerate = true) val localId: Int,
    val uuid: String, val serverId: Int?, val workoutUuid: String, val exerciseId: Int,
    val repCount: Int, val load: Double?, val durationSeconds: Int?,
    val rpe: Int?, val rir: Int?, val rest: Int?, val isWarmup: Boolean,
    val note: String, val tempoEccentric: Int?, val tempoFirstPause: Int?,
    val tempoConcentric: Int?, val tempoSecondPause: Int?, val unit: String?,
    val createdAt: String, val updatedAt: String, val deleted: Boolean,
)
