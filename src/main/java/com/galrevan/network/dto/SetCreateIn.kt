/*
 * Describes the JSON body for creating one exercise set, with SerialName mapping the camelCase
 * properties to snake_case keys.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only exerciseId has no default, so it is the one required argument; every nullable field
 * defaults to null, and repCount, load and isWarmup default to zero and false.
 */
@Serializable
data class SetCreateIn(
    val uuid: String? = null,
    @SerialName("exercise_id") val exerciseId: Int,
    @SerialName("rep_count") val repCount: Int = 0,
    val load: Double = 0.0,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    val rpe: Int? = null,
    val rir: Int? = null,
    val rest: Int? = null,
    @SerialName("is_warmup") val isWarmup: Boolean = false,
    val note: String = "",
    @SerialName("tempo_eccentric") val tempoEccentric: Int? = null,
    @SerialName("tempo_first_pause") val tempoFirstPause: Int? = null,
    @SerialName("tempo_concentric") val tempoConcentric: Int? = null,
    @SerialName("tempo_second_pause") val tempoSecondPause: Int? = null,
)
