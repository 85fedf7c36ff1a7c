package com.galrevan.sync

import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.TodayOut
import com.galrevan.network.dto.WeekDayOut
import com.galrevan.network.dto.WeekSummaryOut
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class OfflineWorkouts(private val store: LocalStore) {

    /// Plans summary list of the non-deleted local plans.
    suspend fun plans(): List<PlanSummaryOut> = store.plans()
        .filter { !it.deleted }
        .sortedBy { it.name }
        .map { p ->
            PlanSummaryOut(p.id, p.name, p.rows.size, p.scheduledDays, p.scheduledTime)
        }

    /// The schedule-driven “Today” view for a date, derived purely from local plans.
    suspend fun today(date: LocalDate): TodayOut {
        // Matched against scheduledDays as ISO weekday numbers 1–7.
        val weekday = date.dayOfWeek.value
        return TodayOut(date.toString(), plans().filter { weekday in it.scheduledDays })
    }

    /// Week summary (Mon–Sun containing `date`), derived from the finished
    /// workouts and their local sets.
    suspend fun week(date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): WeekSummaryOut {
        // ISO weekday runs Monday=1 to Sunday=7, so stepping back value-1 days lands on Monday;
        // e.g. a Wednesday (3) goes back 2 days.
        val monday = date.minusDays((date.dayOfWeek.value - 1).toLong())
        val days = (0..6).map { monday.plusDays(it.toLong()) }
        // Requiring endedAt here is what makes `endedAt!!` below hold.
        val finished = store.finishedWorkouts().filter { !it.deleted && it.endedAt != null }
        val inWeek = finished.filter {
            // The start instant is read as a local date in `zone`, so a workout begun just before
            // midnight counts on that local day.
            Instant.parse(it.startedAt).atZone(zone).toLocalDate() in days
        }
        // Deleted and warmup sets do not count.
        val totalSets = inWeek.sumOf { w ->
            store.setsOfWorkout(w.uuid, null).count { !it.deleted && !it.isWarmup }
        }
        // An end before the start would give a negative span, so it counts as 0.
        val totalSecs = inWeek.sumOf { w ->
            Duration.between(Instant.parse(w.startedAt), Instant.parse(w.endedAt!!))
                .seconds.toInt().coerceAtLeast(0)
        }
        return WeekSummaryOut(
            weekStart = monday.toString(),
            weekEnd = days.last().toString(),
            workouts = inWeek.size,
            sets = totalSets,
            durationSec = totalSecs,
            days = days.map { d ->
                WeekDayOut(
                    d.toString(),
                    inWeek.count { Instant.parse(it.startedAt).atZone(zone).toLocalDate() == d },
                )
            },
        )
    }

    // region helpers

    private suspend fun requireWorkout(localId: Int): LocalWorkout =
        store.workout(localId)?.takeIf { !it.deleted }
            ?: throw OfflineException("not_found")

    /// The sorted rows of the workout's plan, or an empty list when it has
    /// no plan link or the plan is gone.
    private suspend fun rowsOf(workout: LocalWorkout): List<LocalPlanRow> {
        val planId = workout.planId ?: return emptyList()
        return store.plan(planId)?.rows?.sortedBy { it.position } ?: return emptyList()
    }

    /// First row index of the superset group containing `idx`.
    private fun groupStart(rows: List<LocalPlanRow>, idx: Int): Int {
        var i = idx
        // Row 0 always starts a group, whatever its flag.
        while (i > 0 && rows[i].supersetWithPrevious) i--
        return i
    }

    /// Number of rows in the superset group containing `idx`.
    private fun groupSize(rows: List<LocalPlanRow>, idx: Int): Int {
        val start = groupStart(rows, idx)
        var size = 1
        var i = start + 1
        // With supersetWithPrevious flags [F,T,T,F] and idx 2, start is 0 and size is 3.
        while (i < rows.size && rows[i].supersetWithPrevious) { size += 1; i += 1 }
        return size
    }

    // endregion
}
