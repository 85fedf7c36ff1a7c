/*
 * Serializable record of a ProgramSummaryOut, day and weekly lists, and three string lists; with
 * no defaults, every field must be present when decoding.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProgramPreviewOut(
    val summary: ProgramSummaryOut,
    val days: List<ProgramDayOut>,
    val weekly: List<ProgramWeeklyOut>,
    val missing: List<String>,
    val short: List<String>,
    val notes: List<String>,
)
