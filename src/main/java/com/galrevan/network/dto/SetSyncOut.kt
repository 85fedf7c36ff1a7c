/*
 * Describes one exercise set as a kotlinx.serialization JSON record, mapping snake_case keys to
 * properties and carrying both an integer id and a uuid for the set and for its workout.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the properties with a null default may be missing from the input, and they decode to null;
 * a missing key for any other property, including note and the timestamps, makes decoding fail.
 * The timestamps stay as raw strings, so their format is not checked here.
 */
@Serializable
data class SetSyncOut(
    @SerialName("id") val id: Int,
    @SerialName("uuid") val uuid: String,
    @SerialName("workout_id") val workoutId: Int,
    @SerialName("workout_uuid") val workoutUuid: String,
    @SerialName("exercise_id") val exerciseId: Int,
    @SerialName("rep_count") val repCount: Int,
    @SerialName("load") val load: Double? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    @SerialName("rpe") val rpe: Int? = null,
    @SerialName("rir") val rir: Int? = null,
    @SerialName("rest") val rest: Int? = null,
    @SerialName("is_warmup") val isWarmup: Boolean,
    @SerialName("note") val note: String,
    @SerialName("tempo_eccentric") val tempoEccentric: Int? = null,
    @SerialName("tempo_first_pause") val tempoFirstPause: Int? = null,
    @SerialName("tempo_concentric") val tempoConcentric: Int? = null,
    @SerialName("tempo_second_pause") val tempoSecondPause: Int? = null,
    @SerialName("unit") val unit: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("deleted") val deleted: Boolean,
)
