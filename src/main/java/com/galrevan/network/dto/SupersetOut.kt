package com.galrevan.network.dto

import kotlinx.serialization.Serializable

/**
 * A superset block's position and size.
 */
@Serializable
data class SupersetOut(
    val position: Int,
    val size: Int,
)
