// Stand-in of the app's backend for tests (not the real server): history and statistics computed
// from the stored workouts and sets — workouts/ (history), workouts/{id}/summary/, stats/summary/,
// stats/exercises/, stats/exercises/{id}/, stats/calendar/, stats/muscles/ — and the weigh-ins of
// stats/bodyweight/ (GET, POST, DELETE). Only finished, non-deleted workouts and non-deleted sets
// count; volume, sets and reps count working sets (no warm-ups). Days are taken in this machine's
// time zone, which the app on the same machine shares.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.BodyweightEntryOut
import com.galrevan.network.dto.BodyweightIn
import com.galrevan.network.dto.BodyweightOut
import com.galrevan.network.dto.CalendarDayOut
import com.galrevan.network.dto.CalendarOut
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExercisePageOut
import com.galrevan.network.dto.ExerciseProgressOut
import com.galrevan.network.dto.HistoryDetailOut
import com.galrevan.network.dto.HistoryExerciseOut
import com.galrevan.network.dto.HistoryPageOut
import com.galrevan.network.dto.HistoryWorkoutOut
import com.galrevan.network.dto.MuscleVolumeOut
import com.galrevan.network.dto.MuscleWeekOut
import com.galrevan.network.dto.MusclesOut
import com.galrevan.network.dto.ProgressPointOut
import com.galrevan.network.dto.ProgressSummaryOut
import com.galrevan.network.dto.RecordOut
import com.galrevan.network.dto.RecordsOut
import com.galrevan.sync.ExerciseSearch
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

fun Router.progressRoutes(state: StubState) {
    get("workouts/") { call ->
        val stats = Stats(state, call.user)
        val window = stats.window(call.query["period"])
        val limit = (call.queryInt("limit") ?: 20).coerceIn(1, 100)
        // The cursor is "started_at|id" of the last workout of the previous page (newest first).
        val after = call.query["cursor"]?.takeIf { it.isNotEmpty() }?.let { cursor ->
            val at = cursor.substringBefore('|')
            StubState.parseInstant(at, "cursor") to (cursor.substringAfter('|').toIntOrNull() ?: throw ApiError.validation("cursor"))
        }
        val all = stats.workouts.filter { stats.date(it) in window }
            .sortedWith(compareByDescending<Workout> { it.startedAt }.thenByDescending { it.id })
            .filter { w -> after == null || w.startedAt < after.first || (w.startedAt == after.first && w.id < after.second) }
        val page = all.take(limit)
        val next = if (all.size > limit) page.last().let { "${it.startedAt}|${it.id}" } else null
        reply(HistoryPageOut(page.map(stats::historyOut), next))
    }

    get("workouts/(\\d+)/summary/") { call ->
        val stats = Stats(state, call.user)
        val w = state.workouts[call.intParam(0)]?.takeIf { it.userId == call.user.id && !it.deleted }
            ?: throw ApiError.notFound("No such workout.")
        val sets = stats.setsOf(w)
        val exercises = sets.map { it.exerciseId }.distinct().mapNotNull { state.exercises[it] }.map { e ->
            HistoryExerciseOut(state.exerciseOut(e, stats.lang), sets.filter { it.exerciseId == e.id }.map(state::setOut))
        }
        reply(HistoryDetailOut(stats.historyOut(w), exercises, state.brokenRecords(w)))
    }

    get("stats/summary/") { call ->
        val stats = Stats(state, call.user)
        val period = call.query["period"]?.takeIf { it in PERIODS } ?: "month"
        val window = stats.window(period)
        val workouts = stats.workouts.filter { stats.date(it) in window }
        val sets = workouts.flatMap { stats.setsOf(it) }.filter { !it.isWarmup }
        val points = stats.buckets(period, window).map { bucket ->
            val ws = workouts.filter { stats.date(it) in bucket }
            val ss = sets.filter { s -> ws.any { it.id == s.workoutId } }
            ProgressPointOut(
                bucket.start.toString(), ws.size, ss.size, ss.sumOf { it.repCount }, ss.sumOf(::volume),
                ws.sumOf(stats::durationSeconds),
            )
        }
        reply(
            ProgressSummaryOut(
                period, window.start.takeIf { period != "all" }?.toString(), window.endInclusive.toString(), stats.unit,
                workouts.size, sets.size, sets.sumOf { it.repCount }, sets.sumOf(::volume),
                workouts.sumOf(stats::durationSeconds), points,
            ),
        )
    }

    get("stats/exercises/") { call ->
        val stats = Stats(state, call.user)
        val tokens = ExerciseSearch.tokens(call.query["q"].orEmpty())
        val offset = (call.queryInt("cursor") ?: 0).coerceAtLeast(0)
        val limit = (call.queryInt("limit") ?: 50).coerceIn(1, 100)
        val practiced = stats.workouts.flatMap { stats.setsOf(it) }.map { it.exerciseId }.distinct()
            .mapNotNull { state.exercises[it] }
            .filter { ExerciseSearch.matches(tokens, it.name, it.names.values) }
            .sortedBy { state.exerciseName(it, stats.lang).lowercase() }
        val page = practiced.drop(offset).take(limit).map { e ->
            ExerciseListOut(
                e.id, state.exerciseName(e, stats.lang), e.unitType, e.isBodyweight,
                state.muscleName(e.mainMuscleId, stats.lang), e.equipment, e.ownerId != null,
            )
        }
        reply(ExercisePageOut(page, (offset + limit).takeIf { it < practiced.size }))
    }

    get("stats/exercises/(\\d+)/") { call ->
        val stats = Stats(state, call.user)
        val exercise = state.requireExercise(call.user, call.intParam(0))
        val period = call.query["period"]?.takeIf { it in PERIODS } ?: "month"
        val window = stats.window(period)
        val allSets = stats.workouts.flatMap { stats.setsOf(it) }.filter { it.exerciseId == exercise.id && !it.isWarmup }
        val workouts = stats.workouts.filter { w -> stats.date(w) in window && allSets.any { it.workoutId == w.id } }
        val sets = allSets.filter { s -> workouts.any { it.id == s.workoutId } }
        val points = stats.buckets(period, window).map { bucket ->
            val ws = workouts.filter { stats.date(it) in bucket }
            val ss = sets.filter { s -> ws.any { it.id == s.workoutId } }
            // For one exercise a point's duration is its longest set, as the chart's title says.
            ProgressPointOut(
                bucket.start.toString(), ws.size, ss.size, ss.sumOf { it.repCount }, ss.sumOf(::volume),
                ss.maxOfOrNull { it.durationSeconds ?: 0 } ?: 0, ss.mapNotNull(::estimated1rm).maxOrNull(),
            )
        }
        fun record(kind: String) = allSets.mapNotNull { s -> measure(kind, s)?.let { s to it } }.maxByOrNull { it.second }
            ?.let { (s, value) -> RecordOut(value, s.id, s.workoutId, s.createdAt.toString()) }
        reply(
            ExerciseProgressOut(
                period, window.start.takeIf { period != "all" }?.toString(), window.endInclusive.toString(), stats.unit,
                workouts.size, sets.size, sets.sumOf { it.repCount }, sets.sumOf(::volume),
                workouts.sumOf(stats::durationSeconds), points, state.exerciseOut(exercise, stats.lang),
                RecordsOut(
                    record("estimated_1rm"), record("max_load"), record("max_reps"), record("set_volume"),
                    record("duration_seconds"),
                ),
            ),
        )
    }

    get("stats/calendar/") { call ->
        val stats = Stats(state, call.user)
        val month = call.query["month"]?.takeIf { it.isNotEmpty() }?.let {
            try { YearMonth.parse(it) } catch (e: DateTimeParseException) { throw ApiError.validation("month: yyyy-MM") }
        } ?: YearMonth.from(stats.today)
        val days = stats.workouts.map(stats::date).filter { YearMonth.from(it) == month }
            .groupingBy { it }.eachCount().toSortedMap().map { (day, count) -> CalendarDayOut(day.toString(), count) }
        // Streaks run over ISO weeks with at least one workout; the current one may end last week.
        val weeks = stats.workouts.map { monday(stats.date(it)) }.toSortedSet()
        var best = 0
        var run = 0
        var previous: LocalDate? = null
        for (week in weeks) {
            run = if (previous != null && previous.plusWeeks(1) == week) run + 1 else 1
            best = maxOf(best, run)
            previous = week
        }
        val thisWeek = monday(stats.today)
        var current = 0
        var week = if (thisWeek in weeks) thisWeek else thisWeek.minusWeeks(1)
        while (week in weeks) {
            current++
            week = week.minusWeeks(1)
        }
        reply(CalendarOut(month.toString(), days, current, best))
    }

    get("stats/muscles/") { call ->
        val stats = Stats(state, call.user)
        val count = (call.queryInt("weeks") ?: 8).coerceIn(1, 52)
        val mondays = (count - 1 downTo 0).map { monday(stats.today).minusWeeks(it.toLong()) }
        // muscle id → week → (volume, sets): the main muscle gets the whole set, each secondary half.
        val totals = HashMap<Int, HashMap<LocalDate, Pair<Double, Double>>>()
        for (w in stats.workouts) {
            val week = monday(stats.date(w)).takeIf { it in mondays } ?: continue
            for (s in stats.setsOf(w).filter { !it.isWarmup }) {
                val e = state.exercises[s.exerciseId] ?: continue
                val shares = listOfNotNull(e.mainMuscleId?.let { it to 1.0 }) + e.secondaryMuscleIds.map { it to 0.5 }
                for ((muscle, share) in shares) {
                    val byWeek = totals.getOrPut(muscle) { HashMap() }
                    val (v, n) = byWeek[week] ?: (0.0 to 0.0)
                    byWeek[week] = (v + share * volume(s)) to (n + share)
                }
            }
        }
        val muscles = totals.mapNotNull { (id, byWeek) ->
            val muscle = state.muscles.firstOrNull { it.id == id } ?: return@mapNotNull null
            MuscleVolumeOut(
                id, state.localized(muscle.names, stats.lang) ?: muscle.code,
                byWeek.values.sumOf { it.first }, byWeek.values.sumOf { it.second },
                mondays.map { m -> (byWeek[m] ?: (0.0 to 0.0)).let { MuscleWeekOut(m.toString(), it.first, it.second) } },
            )
        }.sortedWith(compareByDescending<MuscleVolumeOut> { it.totalSets }.thenBy { it.name })
        reply(MusclesOut(stats.unit, mondays.map { it.toString() }, muscles))
    }

    get("stats/bodyweight/") { call ->
        val stats = Stats(state, call.user)
        val window = stats.window(call.query["period"])
        val entries = state.bodyweights.values.filter { it.userId == call.user.id && it.date in window }
            .sortedBy { it.date }.map(::bodyweightOut)
        reply(BodyweightOut(stats.unit, entries))
    }

    post("stats/bodyweight/") { call ->
        val user = call.user
        val input = call.body<BodyweightIn>()
        if (!(input.weight > 0 && input.weight < 1000)) throw ApiError.validation("weight out of range")
        val date = input.date?.let {
            try { LocalDate.parse(it) } catch (e: DateTimeParseException) { throw ApiError.validation("date: yyyy-MM-dd") }
        } ?: Stats(state, user).today
        val unit = Stats(state, user).unit
        // One entry a day: a second weigh-in on the same date replaces the first.
        val entry = state.bodyweights.values.firstOrNull { it.userId == user.id && it.date == date }
            ?.also { it.weight = input.weight; it.unit = unit }
            ?: BodyweightEntry(state.nextId("bodyweight"), user.id, date, input.weight, unit).also { state.bodyweights[it.id] = it }
        // The profile keeps the newest weigh-in.
        val newest = state.bodyweights.values.filter { it.userId == user.id }.maxByOrNull { it.date }
        if (newest === entry) user.bodyweight = entry.weight
        reply(bodyweightOut(entry), status = 201)
    }

    delete("stats/bodyweight/(\\d+)/") { call ->
        val entry = state.bodyweights[call.intParam(0)]?.takeIf { it.userId == call.user.id }
            ?: throw ApiError.notFound("No such weigh-in.")
        state.bodyweights.remove(entry.id)
        reply(AuthOkOut())
    }
}

private val PERIODS = setOf("week", "month", "year", "all")

private fun monday(day: LocalDate): LocalDate = day.with(DayOfWeek.MONDAY)

private fun volume(s: LoggedSet): Double = (s.load ?: 0.0) * s.repCount

/** Epley: load × (1 + reps / 30), for sets with a load and reps. */
private fun estimated1rm(s: LoggedSet): Double? =
    s.load?.takeIf { it > 0 && s.repCount > 0 }?.let { it * (1 + s.repCount / 30.0) }

/** A set's value for a record kind, or null when the set has none. */
private fun measure(kind: String, s: LoggedSet): Double? = when (kind) {
    "estimated_1rm" -> estimated1rm(s)
    "max_load" -> s.load?.takeIf { it > 0 }
    "max_reps" -> s.repCount.toDouble().takeIf { it > 0 }
    "set_volume" -> volume(s).takeIf { it > 0 }
    else -> s.durationSeconds?.toDouble()?.takeIf { it > 0 }
}

private fun bodyweightOut(e: BodyweightEntry) = BodyweightEntryOut(e.id, e.date.toString(), e.weight, e.unit)

/** One user's counted data and the calendar arithmetic the endpoints share. */
private class Stats(val state: StubState, val user: User) {
    val zone: ZoneId = ZoneId.systemDefault()
    val today: LocalDate = state.now().atZone(zone).toLocalDate()
    val lang = state.lang(user)
    val unit = if (user.unit == "imperial") "lb" else "kg"

    /** Finished, non-deleted workouts of the user. */
    val workouts: List<Workout> = state.finishedWorkouts(user)

    fun date(w: Workout): LocalDate = w.startedAt.atZone(zone).toLocalDate()

    fun setsOf(w: Workout): List<LoggedSet> =
        state.sets.values.filter { it.workoutId == w.id && !it.deleted }.sortedWith(compareBy({ it.createdAt }, { it.id }))

    fun durationSeconds(w: Workout): Int =
        w.endedAt?.let { Duration.between(w.startedAt, it).seconds.coerceAtLeast(0).toInt() } ?: 0

    /** week = this ISO week, month and year = this calendar month / year, all (or none) = since the first workout. */
    fun window(period: String?): ClosedRange<LocalDate> = when (period) {
        "week" -> monday(today)..monday(today).plusDays(6)
        "month" -> today.withDayOfMonth(1)..YearMonth.from(today).atEndOfMonth()
        "year" -> today.withDayOfYear(1)..today.withDayOfYear(today.lengthOfYear())
        else -> (workouts.minOfOrNull(::date)?.let { minOf(it, today) } ?: today)..today
    }

    /** Daily points for week and month, monthly for year, yearly for all. */
    fun buckets(period: String, window: ClosedRange<LocalDate>): List<ClosedRange<LocalDate>> {
        val (first, step) = when (period) {
            "year" -> window.start.withDayOfMonth(1) to ChronoUnit.MONTHS
            "all" -> window.start.withDayOfYear(1) to ChronoUnit.YEARS
            else -> window.start to ChronoUnit.DAYS
        }
        return generateSequence(first) { it.plus(1, step) }.takeWhile { it <= window.endInclusive }
            .map { it..it.plus(1, step).minusDays(1) }.toList()
    }

    fun historyOut(w: Workout): HistoryWorkoutOut {
        val sets = setsOf(w)
        val working = sets.filter { !it.isWarmup }
        return HistoryWorkoutOut(
            id = w.id, planName = w.planId?.let { state.plans[it] }?.name, startedAt = w.startedAt.toString(),
            endedAt = w.endedAt?.toString(), durationSeconds = durationSeconds(w), setCount = working.size,
            exerciseCount = sets.map { it.exerciseId }.distinct().size, volume = working.sumOf(::volume), unit = unit,
        )
    }
}
