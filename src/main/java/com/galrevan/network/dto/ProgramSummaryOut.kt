/*
 * Carries a serializable program summary made of two text values and two integer values, in
 * kotlinx format.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProgramSummaryOut(
    val goal: String,
    val level: String,
    val days: Int,
    val minutes: Int,
)
