/*
 * Serializable import request whose equipment and variant fall back to an empty list and zero when
 * missing from decoded input.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProgramImportIn(
    val goal: String,
    val level: String,
    val days: Int,
    val minutes: Int,
    val equipment: List<String> = emptyList(),
    val variant: Int = 0,
)
