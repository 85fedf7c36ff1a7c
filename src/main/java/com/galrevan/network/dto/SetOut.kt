/*
 * Describes one exercise set as JSON data that kotlinx.serialization reads and writes, with
 * @SerialName mapping snake_case keys onto camelCase properties.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default must be present in the input, or decoding throws; nullable ones
 * become null when their key is absent. Timestamps stay as unparsed strings, and tempo is split
 * into four separate phase values.
 */
@Serializable
data class SetOut(
    val id: Int,
    val uuid: String,
    @SerialName("workout_id") val workoutId: Int,
    @SerialName("exercise_id") val exerciseId: Int,
    @SerialName("rep_count") val repCount: Int,
    val load: Double? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    val rpe: Int? = null,
    val rir: Int? = null,
    val rest: Int? = null,
    @SerialName("is_warmup") val isWarmup: Boolean,
    val note: String,
    @SerialName("tempo_eccentric") val tempoEccentric: Int? = null,
    @SerialName("tempo_first_pause") val tempoFirstPause: Int? = null,
    @SerialName("tempo_concentric") val tempoConcentric: Int? = null,
    @SerialName("tempo_second_pause") val tempoSecondPause: Int? = null,
    val unit: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
