/*
 * Serializable body that wraps the push operations under the operations key.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PushIn(
    val operations: List<PushOperation>,
)
