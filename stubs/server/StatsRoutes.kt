// Stand-in of the app's backend for tests (not the real server): training statistics — stats/deload/
// (the deload suggestion from the stored weekly working volume) and stats/deload/dismiss/.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.DeloadOut
import com.galrevan.network.dto.DeloadWeekOut
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.math.roundToInt

fun Router.statsRoutes(state: StubState) {
    get("stats/deload/") { call -> reply(state.deload(call.user)) }

    post("stats/deload/dismiss/") { call ->
        state.deloadDismissals += call.user.id to state.deload(call.user).weekStart
        reply(AuthOkOut())
    }
}

/** Finished, non-deleted workouts of [user]. */
fun StubState.finishedWorkouts(user: User): List<Workout> =
    workouts.values.filter { it.userId == user.id && it.isFinished && !it.deleted }

/** The non-deleted working (not warm-up) sets of [w]. */
fun StubState.workingSets(w: Workout): List<LoggedSet> =
    sets.values.filter { it.workoutId == w.id && !it.deleted && !it.isWarmup }

/** Weekly working volume of the 5 full ISO weeks before this one and of this one (UTC weeks). */
fun StubState.deload(user: User): DeloadOut {
    val monday = LocalDate.ofInstant(now(), ZoneOffset.UTC).with(DayOfWeek.MONDAY)
    val weeks = (5 downTo 0).map { monday.minusWeeks(it.toLong()) }
    val finished = finishedWorkouts(user)
    val volumes = weeks.map { start ->
        finished.filter { LocalDate.ofInstant(it.startedAt, ZoneOffset.UTC).let { d -> !d.isBefore(start) && d.isBefore(start.plusWeeks(1)) } }
            .sumOf { w -> workingSets(w).sumOf { (it.load ?: 0.0) * it.repCount } }
    }
    val full = volumes.dropLast(1)
    val last = full.last()
    val earlier = full.dropLast(1).average()
    val roseThreeWeeks = full.takeLast(4).zipWithNext().all { (a, b) -> b > a }
    val jumped = earlier > 0 && last >= 1.2 * earlier
    val first = full.firstOrNull { it > 0 }
    return DeloadOut(
        suggest = user.deloadAdvice && (user.id to monday.toString()) !in deloadDismissals && last > 0 && (roseThreeWeeks || jumped),
        weekStart = monday.toString(),
        unit = if (user.unit == "imperial") "lb" else "kg",
        increasePercent = first?.let { ((last - it) / it * 100).roundToInt() } ?: 0,
        weeks = weeks.zip(volumes) { d, v -> DeloadWeekOut(d.toString(), v) },
    )
}
