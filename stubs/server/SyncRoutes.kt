// Stand-in of the app's backend for tests (not the real server): the sync endpoints — sync/push/
// (every PushOperation type; one result per op, replayed for a repeated op_id; creates idempotent
// by uuid) and sync/changes/ (a global version cursor over the catalog and the user's exercises,
// plans, workouts and sets, tombstones included).
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.apiJson
import com.galrevan.network.dto.PushOperation
import com.galrevan.network.dto.PushOut
import com.galrevan.network.dto.PushResultOut
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetSyncOut
import com.galrevan.network.dto.SetUpdateOp
import com.galrevan.network.dto.SyncChangesOut
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutDeleteOp
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutSyncOut
import com.galrevan.network.dto.WorkoutUpdateOp
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun Router.syncRoutes(state: StubState) {
    post("sync/push/") { call ->
        val user = call.user
        // Each op is decoded on its own, so one unreadable op is rejected alone instead of the batch.
        val ops = ((call.json() as? JsonObject)?.get("operations") as? JsonArray)
            ?: throw ApiError.validation("operations: a list is required")
        val push = Push(state, user)
        reply(PushOut(ops.map(push::apply)))
    }

    get("sync/changes/") { call ->
        val user = call.user
        val lang = state.lang(user)
        val cursor = call.query["cursor"].let { c ->
            if (c.isNullOrEmpty()) 0L else c.toLongOrNull()?.takeIf { it >= 0 } ?: throw ApiError.validation("cursor: a version number")
        }
        val limit = (call.queryInt("limit") ?: 200).coerceIn(1, 1000)
        val changed: List<Versioned> = buildList {
            addAll(state.exercises.values.filter { state.visible(it, user) })
            addAll(state.plans.values.filter { it.userId == user.id })
            addAll(state.workouts.values.filter { it.userId == user.id })
            addAll(state.sets.values.filter { it.userId == user.id })
        }.filter { it.version > cursor }.sortedBy { it.version }
        val page = changed.take(limit)
        reply(
            SyncChangesOut(
                exercises = page.filterIsInstance<Exercise>().map { state.exerciseSync(it, lang) },
                plans = page.filterIsInstance<Plan>().map(state::planSync),
                workouts = page.filterIsInstance<Workout>().map(state::workoutSync),
                sets = page.filterIsInstance<LoggedSet>().map(state::setSync),
                nextCursor = (page.lastOrNull()?.version ?: cursor).toString(),
                hasMore = changed.size > page.size,
            ),
        )
    }
}

/** One push batch of [user]: applies each operation and gives its result. */
private class Push(private val state: StubState, private val user: User) {

    fun apply(element: JsonElement): PushResultOut {
        val opId = ((element as? JsonObject)?.get("op_id") as? JsonPrimitive)?.content.orEmpty()
        state.pushResults[user.id to opId]?.let { return replay(it) }
        val result = try {
            val op = try {
                apiJson.decodeFromJsonElement(PushOperation.serializer(), element)
            } catch (e: SerializationException) {
                throw ApiError.validation(e.message?.lineSequence()?.first() ?: "unreadable operation")
            } catch (e: IllegalArgumentException) {
                throw ApiError.validation(e.message?.lineSequence()?.first() ?: "unreadable operation")
            }
            when (op) {
                is WorkoutCreateOp -> createWorkout(op)
                is WorkoutUpdateOp -> updateWorkout(op)
                is WorkoutFinishOp -> finishWorkout(op)
                is WorkoutDeleteOp -> deleteWorkout(op)
                is SetCreateOp -> createSet(op)
                is SetUpdateOp -> updateSet(op)
                is SetDeleteOp -> deleteSet(op)
            }
        } catch (e: ApiError) {
            PushResultOut(opId, ok = false, status = "rejected", code = e.code, detail = e.detail)
        }
        if (opId.isNotEmpty()) state.pushResults[user.id to opId] = result
        return result
    }

    /** A repeated op_id: the same outcome, with the row as it is now. */
    private fun replay(first: PushResultOut): PushResultOut = if (!first.ok) first else first.copy(
        status = "duplicate",
        workout = first.workout?.let { w -> state.workouts[w.id]?.let(state::workoutSync) ?: w },
        set = first.set?.let { s -> state.sets[s.id]?.let(state::setSync) ?: s },
    )

    private fun applied(op: PushOperation, workout: Workout? = null, set: LoggedSet? = null) =
        result(op, "applied", workout?.let(state::workoutSync), set?.let(state::setSync))

    private fun duplicate(op: PushOperation, workout: Workout? = null, set: LoggedSet? = null) =
        result(op, "duplicate", workout?.let(state::workoutSync), set?.let(state::setSync))

    private fun result(op: PushOperation, status: String, workout: WorkoutSyncOut?, set: SetSyncOut?) =
        PushResultOut(op.opId, ok = true, status = status, workout = workout, set = set)

    // ── Workouts ──────────────────────────────────────────────────────────────────────────────────

    private fun createWorkout(op: WorkoutCreateOp): PushResultOut {
        state.workoutByUuid(user, op.uuid)?.let { return duplicate(op, workout = it) }
        val startedAt = op.startedAt?.let { StubState.parseInstant(it, "started_at") } ?: state.now()
        val plan = op.planId?.let { id ->
            state.plans[id]?.takeIf { it.userId == user.id } ?: throw ApiError.notFound("Unknown plan $id.")
        }
        val first = plan?.orderedRows?.firstOrNull()
        val w = Workout(state.nextId("workout"), op.uuid, user.id, plan?.id, startedAt)
        w.currentPlanRowId = first?.id
        w.currentExerciseId = first?.exerciseId
        state.touch(w)
        state.workouts[w.id] = w
        return applied(op, workout = w)
    }

    private fun updateWorkout(op: WorkoutUpdateOp): PushResultOut {
        val w = state.workoutByUuid(user, op.uuid) ?: return applied(op)
        if (w.deleted) return duplicate(op, workout = w)
        val row = op.currentPlanRowId?.let { id ->
            state.rowsOf(w).firstOrNull { it.id == id } ?: throw ApiError.notFound("Row $id is not in the workout's plan.")
        }
        val exercise = op.currentExerciseId?.let { state.requireExercise(user, it) }
        if (row == null && exercise == null) return duplicate(op, workout = w)
        if (row != null) w.currentPlanRowId = row.id
        // A move or a return to the plan sends only the row: the current exercise follows the row.
        w.currentExerciseId = exercise?.id ?: row!!.exerciseId
        state.touch(w)
        return applied(op, workout = w)
    }

    private fun finishWorkout(op: WorkoutFinishOp): PushResultOut {
        val w = state.workoutByUuid(user, op.uuid) ?: return applied(op)
        if (w.deleted || w.isFinished) return duplicate(op, workout = w)
        w.endedAt = op.endedAt?.let { StubState.parseInstant(it, "ended_at") } ?: state.now()
        w.isFinished = true
        state.touch(w)
        return applied(op, workout = w)
    }

    private fun deleteWorkout(op: WorkoutDeleteOp): PushResultOut {
        val w = state.workoutByUuid(user, op.uuid) ?: return applied(op)
        if (w.deleted) return duplicate(op, workout = w)
        w.deleted = true
        state.touch(w)
        state.sets.values.filter { it.workoutId == w.id && !it.deleted }.forEach { it.deleted = true; state.touch(it) }
        return applied(op, workout = w)
    }

    // ── Sets ──────────────────────────────────────────────────────────────────────────────────────

    private fun createSet(op: SetCreateOp): PushResultOut {
        state.setByUuid(user, op.uuid)?.let { return duplicate(op, set = it) }
        val w = state.workoutByUuid(user, op.workoutUuid)?.takeIf { !it.deleted }
            ?: throw ApiError.notFound("Workout ${op.workoutUuid} is unknown or deleted.")
        val exercise = state.requireExercise(user, op.exerciseId)
        val duration = exercise.unitType == "duration"
        if (duration && op.durationSeconds == null) throw ApiError(400, "duration_required", "${exercise.name} is timed: duration_seconds is required.")
        checkValues(op.repCount, op.load, op.durationSeconds, op.rpe, op.rir, op.rest)
        val createdAt = op.createdAt?.let { StubState.parseInstant(it, "created_at") } ?: state.now()
        val s = LoggedSet(state.nextId("set"), op.uuid, user.id, w.id, exercise.id, createdAt, user.unit)
        s.repCount = op.repCount
        s.load = if (duration) null else op.load
        s.durationSeconds = op.durationSeconds
        s.rpe = op.rpe
        s.rir = op.rir
        s.rest = op.rest
        s.isWarmup = op.isWarmup
        s.note = op.note
        s.tempoEccentric = op.tempoEccentric
        s.tempoFirstPause = op.tempoFirstPause
        s.tempoConcentric = op.tempoConcentric
        s.tempoSecondPause = op.tempoSecondPause
        state.touch(s)
        state.sets[s.id] = s
        return applied(op, set = s)
    }

    private fun updateSet(op: SetUpdateOp): PushResultOut {
        val s = state.setByUuid(user, op.uuid) ?: return applied(op)
        if (s.deleted) return duplicate(op, set = s)
        checkValues(op.repCount, op.load, op.durationSeconds, op.rpe, op.rir, op.rest)
        val duration = state.exercises[s.exerciseId]?.unitType == "duration"
        op.repCount?.let { s.repCount = it }
        if (!duration) op.load?.let { s.load = it }
        op.durationSeconds?.let { s.durationSeconds = it }
        op.rpe?.let { s.rpe = it }
        op.rir?.let { s.rir = it }
        op.rest?.let { s.rest = it }
        op.isWarmup?.let { s.isWarmup = it }
        op.note?.let { s.note = it }
        op.tempoEccentric?.let { s.tempoEccentric = it }
        op.tempoFirstPause?.let { s.tempoFirstPause = it }
        op.tempoConcentric?.let { s.tempoConcentric = it }
        op.tempoSecondPause?.let { s.tempoSecondPause = it }
        state.touch(s)
        return applied(op, set = s)
    }

    private fun deleteSet(op: SetDeleteOp): PushResultOut {
        val s = state.setByUuid(user, op.uuid) ?: return applied(op)
        if (s.deleted) return duplicate(op, set = s)
        s.deleted = true
        state.touch(s)
        return applied(op, set = s)
    }

    private fun checkValues(reps: Int?, load: Double?, duration: Int?, rpe: Int?, rir: Int?, rest: Int?) {
        if ((reps ?: 0) < 0 || (load ?: 0.0) < 0 || (duration ?: 0) < 0 || (rir ?: 0) < 0 || (rest ?: 0) < 0) {
            throw ApiError.validation("Negative values are not allowed.")
        }
        if (rpe != null && rpe !in 0..10) throw ApiError.validation("rpe: 0 to 10")
    }
}
