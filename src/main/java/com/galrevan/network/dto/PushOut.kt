/*
 * Serializable wrapper carrying the list of per-operation results for a push.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PushOut(val results: List<PushResultOut>)
