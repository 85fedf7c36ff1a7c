/*
 * Serializable body pairing a date string with a required PlanSummaryOut list.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class TodayOut(
    val date: String,
    val plans: List<PlanSummaryOut>,
)
