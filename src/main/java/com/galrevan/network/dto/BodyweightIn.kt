/*
 * Serializable bodyweight input; a missing date decodes as null by default.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable data class BodyweightIn(val weight: Double, val date: String? = null)
