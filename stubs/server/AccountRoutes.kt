// Stand-in of the app's backend for tests (not the real server): account endpoints — me/password/
// (change, or define when the account has none), me/delete/ (password, or the e-mail typed as
// confirmation; every token ends), me/devices/ and me/devices/{id}/ DELETE (that device's tokens
// end), me/export/ (the user's workouts and sets as JSON or CSV), exercises/hidden/ and
// exercises/{id}/hide/ DELETE (restore a hidden exercise).
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.apiJson
import com.galrevan.network.dto.AccountDeleteIn
import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.DeviceOut
import com.galrevan.network.dto.ExportIn
import com.galrevan.network.dto.PasswordChangeIn
import com.galrevan.network.dto.SetOut
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

fun Router.accountRoutes(state: StubState) {
    post("me/password/") { call ->
        val user = call.user
        val body = call.body<PasswordChangeIn>()
        // An account without a usable password (Google) defines one without a current password.
        if (user.passwordHash != null && !state.passwordMatches(user, body.currentPassword.orEmpty())) {
            throw ApiError(400, "invalid_current_password", "The current password is wrong.")
        }
        if (body.password != body.passwordConfirm) throw ApiError(400, "password_mismatch", "The two passwords differ.")
        weakness(body.password, user.email)?.let { throw ApiError(400, "weak_password", it) }
        user.passwordHash = state.hash(body.password)
        reply(AuthOkOut())
    }

    post("me/delete/") { call ->
        val user = call.user
        val body = call.body<AccountDeleteIn>()
        if (user.passwordHash != null) {
            if (!state.passwordMatches(user, body.password.orEmpty())) {
                throw ApiError(400, "invalid_current_password", "The password is wrong.")
            }
        } else if (!body.confirmation.orEmpty().trim().equals(user.email, ignoreCase = true)) {
            throw ApiError(400, "confirmation_mismatch", "Type the account's e-mail address to confirm.")
        }
        state.deleteUser(user)
        reply(AuthOkOut())
    }

    get("me/devices/") { call ->
        val user = call.user
        reply(
            state.devices.values
                .filter { it.userId == user.id && !it.revoked }
                .sortedByDescending { it.lastUsedAt ?: it.createdAt }
                .map { DeviceOut(it.id, it.name, it.createdAt.toString(), it.lastUsedAt?.toString()) },
        )
    }

    delete("me/devices/(\\d+)/") { call ->
        val user = call.user
        val device = state.devices[call.intParam(0)]?.takeIf { it.userId == user.id }
            ?: throw ApiError.notFound("No such device.")
        state.revokeDevice(device)
        reply(AuthOkOut())
    }

    post("me/export/") { call ->
        val user = call.user
        val format = call.body<ExportIn>().format
        val workouts = state.workouts.values.filter { it.userId == user.id && !it.deleted }.sortedBy { it.startedAt }
        val setsOf = state.sets.values.filter { it.userId == user.id && !it.deleted }
            .sortedWith(compareBy({ it.createdAt }, { it.id })).groupBy { it.workoutId }
        val lang = state.lang(user)
        fun exerciseName(id: Int) = state.exercises[id]?.let { state.exerciseName(it, lang) }.orEmpty()
        when (format) {
            "json" -> {
                val doc = buildJsonObject {
                    put("email", user.email)
                    put("unit", user.unit)
                    put("exported_at", state.now().toString())
                    putJsonArray("workouts") {
                        for (w in workouts) add(buildJsonObject {
                            put("id", w.id)
                            put("uuid", w.uuid)
                            put("plan_id", w.planId)
                            put("plan_name", w.planId?.let { state.plans[it] }?.name)
                            put("started_at", w.startedAt.toString())
                            put("ended_at", w.endedAt?.toString())
                            put("is_finished", w.isFinished)
                            putJsonArray("sets") {
                                for (s in setsOf[w.id].orEmpty()) {
                                    val set = apiJson.encodeToJsonElement(SetOut.serializer(), state.setOut(s)).jsonObject
                                    add(JsonObject(set + ("exercise_name" to JsonPrimitive(exerciseName(s.exerciseId)))))
                                }
                            }
                        })
                    }
                }
                Reply(200, apiJson.encodeToString(JsonObject.serializer(), doc))
            }
            "csv" -> {
                val header = listOf(
                    "workout_id", "started_at", "ended_at", "plan_name", "set_id", "created_at", "exercise_id", "exercise_name",
                    "rep_count", "load", "unit", "duration_seconds", "rpe", "rir", "rest", "is_warmup", "note",
                )
                val rows = workouts.flatMap { w ->
                    setsOf[w.id].orEmpty().map { s ->
                        listOf(
                            w.id, w.startedAt, w.endedAt, w.planId?.let { state.plans[it] }?.name, s.id, s.createdAt,
                            s.exerciseId, exerciseName(s.exerciseId), s.repCount, s.load, s.unit, s.durationSeconds, s.rpe,
                            s.rir, s.rest, s.isWarmup, s.note,
                        )
                    }
                }
                val text = (listOf(header) + rows).joinToString("") { row -> row.joinToString(",") { csvField(it) } + "\r\n" }
                Reply(200, text, listOf("Content-Type" to "text/csv; charset=utf-8"))
            }
            else -> throw ApiError.validation("format: json or csv")
        }
    }

    get("exercises/hidden/") { call ->
        val user = call.user
        val lang = state.lang(user)
        reply(user.hiddenExerciseIds.mapNotNull { state.exercises[it] }.map { state.exerciseOut(it, lang) }.sortedBy { it.name })
    }

    delete("exercises/(\\d+)/hide/") { call ->
        val user = call.user
        val exercise = state.requireExercise(user, call.intParam(0))
        user.hiddenExerciseIds -= exercise.id
        reply(AuthOkOut())
    }
}

/** One CSV field (RFC 4180): empty for null, quoted when it holds a comma, quote or line break. */
private fun csvField(value: Any?): String {
    val text = value?.toString().orEmpty()
    return if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + text.replace("\"", "\"\"") + "\"" else text
}
