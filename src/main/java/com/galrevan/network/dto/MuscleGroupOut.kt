/*
 * Serializable pair of an integer id and a name, both required when decoding.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MuscleGroupOut(val id: Int, val name: String)
