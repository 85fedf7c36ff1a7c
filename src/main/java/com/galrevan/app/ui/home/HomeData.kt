/*
 * Bundles the today, week, plan, current-workout and deload responses into one immutable value.
 */
package com.galrevan.app.ui.home

import com.galrevan.network.dto.DeloadOut
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.TodayOut
import com.galrevan.network.dto.WeekSummaryOut
import com.galrevan.network.dto.WorkoutOut

data class HomeData(
    val today: TodayOut,
    val week: WeekSummaryOut,
    val plans: List<PlanSummaryOut>,
    val current: WorkoutOut?,
    val deload: DeloadOut?,
)
