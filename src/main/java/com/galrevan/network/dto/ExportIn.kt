/*
 * Serializable request body choosing an export format, defaulting to "json".
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ExportIn(
    val format: String = "json",
)
