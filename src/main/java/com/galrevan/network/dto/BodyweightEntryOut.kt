/*
 * A serializable bodyweight reading; all four fields must be present to decode.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BodyweightEntryOut(
    val id: Int,
    val date: String,
    val weight: Double,
    val unit: String,
)
