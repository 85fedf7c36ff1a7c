/*
 * Serializable payload of an optional step and a superset_start flag; the defaults let either key
 * be absent when decoding.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WorkoutMoveIn(
    val step: Int? = null,
    @SerialName("superset_start") val supersetStart: Boolean = false,
)
