/*
 * Decodes one page of ExerciseListOut items together with an optional integer cursor.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent next_cursor key decodes as null.
 */
@Serializable
data class ExercisePageOut(
    val items: List<ExerciseListOut>,
    @SerialName("next_cursor") val nextCursor: Int? = null,
)
