/*
 * Describes one serializable push operation that carries optional changes to a single set, named
 * by its uuid, along with its own op_id.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When this is encoded as a PushOperation, "set.update" becomes its type name. Only opId and uuid
 * must be given, and every other field defaults to null.
 */
@Serializable
@SerialName("set.update")
data class SetUpdateOp(
    @SerialName("rep_count") val repCount: Int? = null,
    val load: Double? = null,
    @SerialName("duration_seconds") val durationSeconds: Int? = null,
    val rpe: Int? = null,
    val rir: Int? = null,
    val rest: Int? = null,
    @SerialName("is_warmup") val isWarmup: Boolean? = null,
    val note: String? = null,
    @SerialName("tempo_eccentric") val tempoEccentric: Int? = null,
    @SerialName("tempo_first_pause") val tempoFirstPause: Int? = null,
    @SerialName("tempo_concentric") val tempoConcentric: Int? = null,
    @SerialName("tempo_second_pause") val tempoSecondPause: Int? = null,
    @SerialName("op_id") override val opId: String,
    val uuid: String,
) : PushOperation
