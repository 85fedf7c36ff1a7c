/*
 * Serializable reply with a single ok flag, which defaults to true.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthOkOut(val ok: Boolean = true)
