/*
 * Serializable wrapper holding a list of PlanSummaryOut values under the key plans.
 */
package com.galrevan.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProgramImportOut(val plans: List<PlanSummaryOut>)
