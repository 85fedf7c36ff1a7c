// Stand-in of the app's backend for tests (not the real server): workout reads — workouts/current/
// (the open workout, 404 when there is none) and workouts/{id}/sets/?exercise_id.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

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
}
