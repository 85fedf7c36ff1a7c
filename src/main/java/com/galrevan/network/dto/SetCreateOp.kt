package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Push operation that adds a set. */
@Serializable
@SerialName("set.create")
data class SetCreateOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
    @SerialName("workout_uuid") val workoutUuid: String,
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
    @SerialName("created_at") val createdAt: String? = null,
) : PushOperation
