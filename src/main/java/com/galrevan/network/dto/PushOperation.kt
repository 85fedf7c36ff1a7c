/*
 * Serializable sealed contract: every implementation must carry a string opId.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
sealed interface PushOperation {
    val opId: String
}
