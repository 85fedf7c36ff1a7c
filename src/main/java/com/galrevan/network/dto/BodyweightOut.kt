/*
 * Serializable response pairing one unit string with a list of bodyweight entries.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable data class BodyweightOut(val unit: String, val entries: List<BodyweightEntryOut>)
