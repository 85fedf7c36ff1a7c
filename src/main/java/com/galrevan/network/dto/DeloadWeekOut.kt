/*
 * Pairs one week's date string with its volume in a deload response.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class DeloadWeekOut(
    val date: String,
    val volume: Double,
)
