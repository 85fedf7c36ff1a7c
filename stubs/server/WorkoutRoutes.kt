// Stand-in of the app's backend for tests (not the real server): workout reads — workouts/current/
// (the open workout, 404 when there is none), workouts/{id}/sets/?exercise_id and workouts/{id}/records/
// (the records broken in that workout).
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.BrokenRecordOut

fun Router.workoutRoutes(state: StubState) {
    get("workouts/current/") { call ->
        val user = call.user
        val open = state.workouts.values
            .filter { it.userId == user.id && !it.deleted && !it.isFinished }
            .maxWithOrNull(compareBy({ it.startedAt }, { it.id }))
            ?: throw ApiError.notFound("No workout in progress.")
        reply(state.workoutOut(open, user))
    }

    get("workouts/(\\d+)/sets/") { call ->
        val user = call.user
        val workout = state.workouts[call.intParam(0)]?.takeIf { it.userId == user.id && !it.deleted }
            ?: throw ApiError.notFound("No such workout.")
        val exerciseId = call.queryInt("exercise_id")
        val sets = state.sets.values
            .filter { it.workoutId == workout.id && !it.deleted && (exerciseId == null || it.exerciseId == exerciseId) }
            .sortedWith(compareBy({ it.createdAt }, { it.id }))
        reply(sets.map(state::setOut))
    }

    get("workouts/(\\d+)/records/") { call ->
        val user = call.user
        val workout = state.workouts[call.intParam(0)]?.takeIf { it.userId == user.id && !it.deleted }
            ?: throw ApiError.notFound("No such workout.")
        reply(state.brokenRecords(workout))
    }
}

/**
 * Per exercise of [w], in the order first logged: each record kind whose best in [w] is strictly
 * greater than its best over the user's finished workouts started earlier (none when there is no
 * earlier value). Load exercises: estimated_1rm (Epley), max_load, max_reps, set_volume; duration
 * exercises: duration_seconds, max_reps. Working sets only.
 */
fun StubState.brokenRecords(w: Workout): List<BrokenRecordOut> {
    val user = users.getValue(w.userId)
    val earlier = finishedWorkouts(user).filter { it.id != w.id && it.startedAt.isBefore(w.startedAt) }.flatMap(::workingSets)
    return workingSets(w).sortedWith(compareBy({ it.createdAt }, { it.id })).map { it.exerciseId }.distinct().flatMap { exerciseId ->
        val timed = exercises[exerciseId]?.unitType == "duration"
        val kinds: Map<String, (LoggedSet) -> Double?> = if (timed) {
            mapOf("duration_seconds" to { s -> s.durationSeconds?.toDouble() }, "max_reps" to { s -> s.repCount.toDouble() })
        } else {
            mapOf(
                "estimated_1rm" to { s -> s.load?.takeIf { it > 0 }?.let { it * (1 + s.repCount / 30.0) } },
                "max_load" to { s -> s.load?.takeIf { it > 0 } },
                "max_reps" to { s -> s.repCount.toDouble() },
                "set_volume" to { s -> s.load?.let { it * s.repCount }?.takeIf { it > 0 } },
            )
        }
        val now = workingSets(w).filter { it.exerciseId == exerciseId }
        val before = earlier.filter { it.exerciseId == exerciseId }
        kinds.mapNotNull { (kind, value) ->
            val best = now.mapNotNull(value).maxOrNull()
            val previous = before.mapNotNull(value).maxOrNull()
            if (best != null && previous != null && best > previous) BrokenRecordOut(exerciseId, kind, best, previous) else null
        }
    }
}
