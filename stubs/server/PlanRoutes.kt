// Stand-in of the app's backend for tests (not the real server): plans and their generators —
// plans/{id}/ GET, PATCH (the row list replaces the rows) and DELETE (soft, seen through sync),
// plans/ POST, plans/suggest/session/, plans/suggest/replace/, plans/suggest/program/,
// plans/from-program/ and exercises/{id}/hide/ POST. Suggestions pick from the seeded catalog by
// muscle group and gear, minus the user's hidden exercises, within the minutes given.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.PlanExerciseIn
import com.galrevan.network.dto.PlanExerciseOut
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PlanOut
import com.galrevan.network.dto.PlanPatchIn
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.ProgramDayOut
import com.galrevan.network.dto.ProgramImportIn
import com.galrevan.network.dto.ProgramImportOut
import com.galrevan.network.dto.ProgramPreviewOut
import com.galrevan.network.dto.ProgramRowOut
import com.galrevan.network.dto.ProgramSummaryOut
import com.galrevan.network.dto.ProgramWeeklyOut
import com.galrevan.network.dto.SuggestReplaceIn
import com.galrevan.network.dto.SuggestSessionIn
import com.galrevan.network.dto.SuggestSessionOut
import com.galrevan.network.dto.SuggestedExerciseOut
import kotlin.math.roundToInt

fun Router.planRoutes(state: StubState) {
    get("plans/(\\d+)/") { call -> reply(planOut(state, call.user, ownPlan(state, call))) }

    post("plans/") { call ->
        reply(planOut(state, call.user, state.createPlan(call.user, call.body<PlanIn>())), status = 201)
    }

    patch("plans/(\\d+)/") { call ->
        val user = call.user
        val plan = ownPlan(state, call)
        val body = call.body<PlanPatchIn>()
        body.name?.let { if (it.isBlank()) throw ApiError.validation("name is required") else plan.name = it.trim() }
        body.scheduledDays?.let { days -> plan.scheduledDays = days.filter { it in 1..7 }.distinct().sorted() }
        body.scheduledTime?.let { plan.scheduledTime = it.takeIf(String::isNotBlank) }
        body.exercises?.let { rows ->
            rows.forEach { state.requireExercise(user, it.exerciseId) }
            // Live workouts hold current_plan_row_id: a row keeps its id where exercise and order match.
            val old = plan.orderedRows
            plan.rows = rows.mapIndexed { i, r ->
                PlanRow(
                    old.getOrNull(i)?.takeIf { it.exerciseId == r.exerciseId }?.id ?: state.nextId("plan_row"),
                    r.exerciseId, i, r.supersetWithPrevious && i > 0, r.targetSets, r.targetReps, r.targetLoad,
                    r.targetRest, r.targetDurationSeconds,
                )
            }
        }
        state.touch(plan)
        reply(planOut(state, user, plan))
    }

    delete("plans/(\\d+)/") { call ->
        val plan = ownPlan(state, call)
        plan.deleted = true
        state.touch(plan)
        reply(AuthOkOut())
    }

    post("exercises/(\\d+)/hide/") { call ->
        call.user.hiddenExerciseIds += state.requireExercise(call.user, call.intParam(0)).id
        reply(AuthOkOut())
    }

    post("plans/suggest/session/") { call ->
        val body = call.body<SuggestSessionIn>()
        val picker = Picker(state, call.user, body.goal, body.level, body.equipment)
        if (body.minutes !in 10..180) throw ApiError.validation("minutes: 10 to 180")
        val limit = body.minutes / 15
        if (body.groups.size > limit) throw ApiError(400, "too_many_muscles", "At most $limit muscle groups for ${body.minutes} minutes.", limit)
        val day = picker.session(body.groups, body.minutes, body.variant)
        if (day.rows.isEmpty()) throw emptyProgram()
        reply(
            SuggestSessionOut(
                name = body.groups.joinToString(" + ") { picker.groupLabel(it) },
                exercises = day.rows.map { it.suggested() },
                totalSets = day.totalSets,
                minutes = day.minutes,
                missing = day.missing.map(picker::groupLabel),
            ),
        )
    }

    post("plans/suggest/replace/") { call ->
        val user = call.user
        val body = call.body<SuggestReplaceIn>()
        val picker = Picker(state, user, body.goal, body.level, body.equipment)
        val old = state.requireExercise(user, body.exerciseId)
        // "I don't like it": the exercise is left out of later suggestions too.
        if (body.dislike) user.hiddenExerciseIds += old.id
        val group = state.muscles.firstOrNull { it.id == old.mainMuscleId }?.code ?: throw noAlternative()
        val exclude = body.keepIds.toSet() + body.skipIds + old.id
        val pick = picker.candidates(group, exclude, body.variant).firstOrNull() ?: throw noAlternative()
        reply(picker.row(pick, group, body.sets.coerceIn(1, 10)).suggested())
    }

    post("plans/suggest/program/") { call ->
        val body = call.body<ProgramImportIn>()
        reply(Picker(state, call.user, body.goal, body.level, body.equipment).program(body))
    }

    post("plans/from-program/") { call ->
        val user = call.user
        val body = call.body<ProgramImportIn>()
        val preview = Picker(state, user, body.goal, body.level, body.equipment).program(body)
        val plans = preview.days.filter { it.exercises.isNotEmpty() }.map { day ->
            val rows = day.exercises.map {
                PlanExerciseIn(
                    targetSets = it.targetSets, targetReps = it.targetReps, targetRest = it.targetRest,
                    targetDurationSeconds = it.targetDurationSeconds, exerciseId = it.exerciseId,
                    supersetWithPrevious = it.supersetWithPrevious,
                )
            }
            state.createPlan(user, PlanIn(day.title, exercises = rows))
        }
        reply(ProgramImportOut(plans.map(::planSummary)), status = 201)
    }
}

private fun ownPlan(state: StubState, call: Call): Plan =
    state.plans[call.intParam(0)]?.takeIf { it.userId == call.user.id && !it.deleted } ?: throw ApiError.notFound("No such plan.")

private fun planOut(state: StubState, user: User, plan: Plan): PlanOut {
    val lang = state.lang(user)
    return PlanOut(
        id = plan.id, name = plan.name, scheduledDays = plan.scheduledDays, scheduledTime = plan.scheduledTime,
        exercises = plan.orderedRows.map { r ->
            PlanExerciseOut(
                targetSets = r.targetSets, targetReps = r.targetReps, targetLoad = r.targetLoad, targetRest = r.targetRest,
                targetDurationSeconds = r.targetDurationSeconds, id = r.id,
                exercise = state.exerciseOut(state.exercises.getValue(r.exerciseId), lang),
                supersetWithPrevious = r.supersetWithPrevious,
            )
        },
        inUse = state.workouts.values.any { it.planId == plan.id && it.userId == user.id && !it.deleted && !it.isFinished },
    )
}

private fun planSummary(plan: Plan) =
    PlanSummaryOut(plan.id, plan.name, plan.rows.size, plan.scheduledDays, plan.scheduledTime)

private fun emptyProgram() = ApiError(400, "empty_program", "No exercise fits these answers.")

private fun noAlternative() = ApiError(400, "no_alternative", "No other exercise fits here.")

/** One picked exercise of a session, with its targets. */
private class Pick(val exercise: Exercise, val out: ExerciseOut, val group: String, val sets: Int, val reps: Int?, val rest: Int, val duration: Int?) {
    fun suggested() = SuggestedExerciseOut(
        targetSets = sets, targetReps = reps, targetRest = rest, targetDurationSeconds = duration, exercise = out, group = group,
    )

    fun programRow() = ProgramRowOut(
        exerciseId = exercise.id, exercise = out, group = group, targetSets = sets, targetReps = reps, targetRest = rest,
        targetDurationSeconds = duration,
    )
}

private class Session(val rows: List<Pick>, val missing: List<String>) {
    val totalSets: Int get() = rows.sumOf { it.sets }

    /** About three minutes a set, rest included: the budget the picker works to. */
    val minutes: Int get() = totalSets * 3
}

/** Picks exercises for [user] from the catalog by muscle group, within the gear the answers name. */
private class Picker(val state: StubState, val user: User, goal: String, level: String, gear: List<String>) {
    private val lang = state.lang(user)
    private val reps: Int
    private val rest: Int
    private val sets: Int
    private val hold: Int

    init {
        when (goal) {
            "strength" -> { reps = 5; rest = 180 }
            "hypertrophy" -> { reps = 10; rest = 90 }
            "general" -> { reps = 12; rest = 60 }
            else -> throw ApiError.validation("goal: hypertrophy, strength or general")
        }
        when (level) {
            "beginner" -> { sets = 3; hold = 30 }
            "intermediate" -> { sets = 3; hold = 40 }
            "advanced" -> { sets = 4; hold = 45 }
            else -> throw ApiError.validation("level: beginner, intermediate or advanced")
        }
    }

    /** The exercise equipment values the gear allows; bodyweight work needs none. */
    private val allowed: Set<String> = buildSet {
        add("no_equipment")
        for (g in gear) when {
            g == "barbell" || g == "rack" -> add("barbell")
            g.startsWith("cable") -> add("cable")
            g in setOf("bench", "bands", "pullup_bar", "dip_bars") -> add("other")
            g in setOf("dumbbell", "kettlebell", "machine") -> add(g)
        }
    }

    private fun muscleOf(group: String): Muscle =
        state.muscles.firstOrNull { it.code == group } ?: throw ApiError.validation("unknown muscle group $group")

    fun groupLabel(group: String): String = muscleOf(group).let { state.localized(it.names, lang) ?: it.code }

    /** Exercises working [group] as main muscle, compounds first, the start rotated by [variant]. */
    fun candidates(group: String, exclude: Set<Int>, variant: Int): List<Exercise> {
        val muscle = muscleOf(group)
        val list = state.exercises.values
            .filter {
                state.visible(it, user) && !it.archived && it.mainMuscleId == muscle.id && it.equipment in allowed &&
                    it.id !in user.hiddenExerciseIds && it.id !in exclude
            }
            .sortedWith(compareBy({ it.movementType != "compound" }, { it.id }))
        if (list.isEmpty()) return list
        val shift = Math.floorMod(variant, list.size)
        return list.drop(shift) + list.take(shift)
    }

    fun row(e: Exercise, group: String, sets: Int = this.sets): Pick {
        val timed = e.unitType == "duration"
        return Pick(e, state.exerciseOut(e, lang), group, sets, if (timed) null else reps, rest, if (timed) hold else null)
    }

    /** Takes one exercise per group in turn while the sets fit in about minutes / 3. */
    fun session(groups: List<String>, minutes: Int, variant: Int): Session {
        val pools = groups.distinct().associateWith { candidates(it, emptySet(), variant).toMutableList() }
        val missing = pools.filterValues { it.isEmpty() }.keys.toList()
        val budget = minutes / 3
        val rows = mutableListOf<Pick>()
        var total = 0
        fill@ while (pools.values.any { it.isNotEmpty() }) {
            for ((group, pool) in pools) {
                if (pool.isEmpty()) continue
                if (rows.isNotEmpty() && total + sets > budget) break@fill
                rows += row(pool.removeAt(0), group)
                total += sets
            }
        }
        return Session(rows, missing)
    }

    fun program(input: ProgramImportIn): ProgramPreviewOut {
        if (input.days !in 2..6) throw ApiError.validation("days: 2 to 6")
        if (input.minutes !in 30..120) throw ApiError.validation("minutes: 30 to 120")
        val kinds = when (input.days) {
            2, 3 -> List(input.days) { "full" }
            4 -> listOf("upper", "lower", "upper", "lower")
            5 -> listOf("push", "pull", "legs", "upper", "lower")
            else -> listOf("push", "pull", "legs", "push", "pull", "legs")
        }
        val days = kinds.mapIndexed { i, kind ->
            // The same kind again later in the week starts further along its lists: day B differs from day A.
            val repeat = kinds.take(i).count { it == kind }
            val session = session(SPLIT.getValue(kind), input.minutes, input.variant + repeat)
            val title = (KIND_TITLES[lang] ?: KIND_TITLES.getValue("en")).getValue(kind) +
                if (kinds.count { it == kind } > 1) " " + ('A' + repeat) else ""
            session to ProgramDayOut(i + 1, kind, title, session.rows.map { it.programRow() }, session.totalSets, session.minutes)
        }
        if (days.all { it.first.rows.isEmpty() }) throw emptyProgram()
        val worked = kinds.flatMap { SPLIT.getValue(it) }.distinct()
        val perGroup = worked.associateWith { g -> days.sumOf { (s, _) -> s.rows.filter { it.group == g }.sumOf { it.sets } } }
        val total = perGroup.values.sum().coerceAtLeast(1)
        return ProgramPreviewOut(
            summary = ProgramSummaryOut(input.goal, input.level, input.days, input.minutes),
            days = days.map { it.second },
            weekly = perGroup.filterValues { it > 0 }.entries.sortedByDescending { it.value }
                .map { (g, n) -> ProgramWeeklyOut(groupLabel(g), n, (n * 100.0 / total).roundToInt()) },
            missing = days.flatMap { it.first.missing }.distinct().map(::groupLabel),
            short = worked.filter { perGroup.getValue(it) in 1 until 10 }.map(::groupLabel),
            notes = emptyList(),
        )
    }

    companion object {
        val SPLIT = mapOf(
            "full" to listOf("chest", "back", "quads", "hamstrings", "shoulders", "abs"),
            "upper" to listOf("chest", "back", "shoulders", "biceps", "triceps"),
            "lower" to listOf("quads", "hamstrings", "glutes", "calves", "abs"),
            "push" to listOf("chest", "shoulders", "triceps"),
            "pull" to listOf("back", "biceps"),
            "legs" to listOf("quads", "hamstrings", "glutes", "calves"),
        )
        val KIND_TITLES = mapOf(
            "en" to mapOf("full" to "Full body", "upper" to "Upper body", "lower" to "Lower body", "push" to "Push", "pull" to "Pull", "legs" to "Legs"),
            "fr" to mapOf("full" to "Corps entier", "upper" to "Haut du corps", "lower" to "Bas du corps", "push" to "Poussée", "pull" to "Tirage", "legs" to "Jambes"),
            "de" to mapOf("full" to "Ganzkörper", "upper" to "Oberkörper", "lower" to "Unterkörper", "push" to "Drücken", "pull" to "Ziehen", "legs" to "Beine"),
            "es" to mapOf("full" to "Cuerpo completo", "upper" to "Tren superior", "lower" to "Tren inferior", "push" to "Empuje", "pull" to "Tirón", "legs" to "Piernas"),
        )
    }
}
