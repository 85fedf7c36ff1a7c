package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null; as [com.galrevan.network.apiJson] sets explicitNulls = false, unset
 * fields are omitted from the body instead of sent as null.
 */
@Serializable
data class SetPatchIn(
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
)
