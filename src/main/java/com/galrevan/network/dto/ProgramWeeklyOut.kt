/*
 * Carries one serializable row that pairs a text label with two integer values.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProgramWeeklyOut(
    val label: String,
    val count: Int,
    val percent: Int,
)
