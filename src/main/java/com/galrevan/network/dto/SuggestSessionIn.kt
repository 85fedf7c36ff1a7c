package com.galrevan.network.dto

import kotlinx.serialization.Serializable

/**
 * Serializable payload where equipment and variant may be absent when decoding, but the other four
 * fields are required.
 */
@Serializable data class SuggestSessionIn(
    val goal: String, val level: String, val minutes: Int,
    val equipment: List<String> = emptyList(), val groups: List<String>,
    val variant: Int = 0,   // optional: 0 = default
)
