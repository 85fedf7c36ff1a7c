/*
 * Runs a two-phase sync between a local store and a remote API. sync() drains the pending write
 * queue in batches, applies or rolls back each server result inside a store transaction, then
 * calls pull() to read the paged change feed from the saved cursor. Both phases end in
 * applyWorkout and applySet, which merge server records into local rows keyed by uuid. Pushed
 * results are applied with force, while pulled records skip any uuid that still has a queued
 * write.
 */
package com.galrevan.sync

import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.PushResultOut
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetSyncOut
import com.galrevan.network.dto.SetUpdateOp
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutDeleteOp
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutSyncOut
import com.galrevan.network.dto.WorkoutUpdateOp

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SyncEngine(private val store: LocalStore, private val api: SyncApi) {

    /**
     * Held for the whole of sync(), including its pull(), so two syncs never drain the queue at
     * once; pull() called on its own does not take it.
     */
    private val lock = Mutex()

    // ── Push the write queue ─────────────────────────────────────────────────

    suspend fun sync(): SyncReport = lock.withLock {
        var pushed = 0
        var rejected = 0
        while (true) {
            // Takes up to 100 queued ops per round. The loop repeats until the queue is empty or a
            // round gets results for only some of its ops.
            val pending = store.pending(100)
            if (pending.isEmpty()) break
            val result = api.push(PushIn(pending.map { it.op }))
            val byId = result.results.associateBy { it.opId }
            val done = mutableListOf<Long>()
            for (p in pending) {
                val out = byId[opIdOf(p)] ?: continue    // no result → stays queued
                // The seq is added to done only after the apply or rollback completes inside the
                // transaction. If that step throws, the exception leaves sync() and nothing from
                // this round is removed.
                store.transaction {
                    if (out.ok) {
                        applyPushed(out)
                    } else {
                        reject(p, out)
                    }
                    done.add(p.seq)
                }
                if (out.ok) pushed++ else rejected++
            }
            // Only ops that got a result are dequeued. For example, 100 pending ops with 97
            // results removes 97, and the next line ends the loop.
            store.removePending(done)
            if (done.size < pending.size) break    // incomplete results → wait for the next sync
        }
        // pull() runs even when nothing was pushed, so the report always carries the number of
        // pages fetched.
        SyncReport(pushed, rejected, pull())
    }

    /**
     * Extracts the opId the server echoes in each push result, so results can be matched back to
     * queued ops.
     */
    private fun opIdOf(p: PendingOp): String = when (val op = p.op) {
        is WorkoutCreateOp -> op.opId
        is WorkoutUpdateOp -> op.opId
        is WorkoutFinishOp -> op.opId
        is WorkoutDeleteOp -> op.opId
        is SetCreateOp -> op.opId
        is SetUpdateOp -> op.opId
        is SetDeleteOp -> op.opId
    }

    /**
     * force is needed because the op is still queued at this point (removePending runs later), so
     * hasPending would otherwise make the server's accepted version be skipped.
     */
    private suspend fun applyPushed(out: PushResultOut) {
        out.workout?.let { applyWorkout(it, force = true) }
        out.set?.let { applySet(it, force = true) }
    }

    /** Conflict: drops the optimistic row of a rejected create. */
    private suspend fun reject(p: PendingOp, @Suppress("UNUSED_PARAMETER") out: PushResultOut) {
        // Only rejected creates are rolled back, by soft-deleting the row with that uuid. Rejected
        // updates, finishes and deletes leave the local row unchanged, and a later pull may
        // overwrite it.
        when (val op = p.op) {
            is WorkoutCreateOp -> store.workoutByUuid(op.uuid)
                ?.let { store.updateWorkout(it.copy(deleted = true)) }
            is SetCreateOp -> store.setByUuid(op.uuid)
                ?.let { store.updateSet(it.copy(deleted = true)) }
            else -> Unit
        }
    }

    // ── Pull the changes feed ───────────────────────────────────────────────

    suspend fun pull(): Int {
        // A failure fetching muscle groups is swallowed, and the change feed is still pulled.
        runCatching { api.muscleGroups() }.getOrNull()
            ?.let { store.upsertMuscles(it.associate { mg -> mg.id to mg.name }) }

        var cursor = store.cursor()
        var pages = 0
        while (true) {
            val page = api.changes(cursor, 200)
            // Each page's records and its cursor commit together, so an interrupted pull resumes
            // after the last fully applied page.
            store.transaction {
                store.upsertExercises(page.exercises.map { e ->
                    LocalExercise(
                        e.id, e.name, e.names, e.unitType, e.isBodyweight,
                        e.mainMuscleId, e.equipment, e.deleted, e.isCustom,
                        e.description, e.difficulty, e.movementType, e.mechanics,
                        e.secondaryMuscleIds, e.bodyweightRatio,
                    )
                })
                store.upsertPlans(page.plans.map { p ->
                    LocalPlan(
                        p.id, p.name, p.scheduledDays,
                        p.exercises.map { r ->
                            LocalPlanRow(
                                r.id, r.exerciseId, r.order, r.targetSets, r.targetReps,
                                r.targetLoad, r.targetRest, r.targetDurationSeconds,
                                r.supersetWithPrevious,
                            )
                        },
                        p.deleted, p.scheduledTime,
                    )
                })
                page.workouts.forEach { applyWorkout(it, force = false) }
                page.sets.forEach { applySet(it, force = false) }
                store.saveCursor(page.nextCursor)
            }
            cursor = page.nextCursor
            pages++
            if (!page.hasMore) break
        }
        // The result is always at least 1, because the first page is fetched even when it reports
        // no more pages.
        return pages
    }

    /** LWW: does not overwrite a record that has a pending local write (the pending version wins). */
    private suspend fun applyWorkout(server: WorkoutSyncOut, force: Boolean) {
        // A queued local write wins over a pulled server copy of the same uuid.
        if (!force && store.hasPending(server.uuid)) return
        val existing = store.workoutByUuid(server.uuid)
        // A server tombstone for a row never seen locally is not inserted.
        if (existing == null && server.deleted) return        // already cleaned up
        // Takes the current local plan name when the plan is known. Otherwise it keeps the
        // existing name, and a new row with an unknown plan gets null.
        val displayName = server.planId?.let { store.plan(it)?.name } ?: existing?.planName
        val merged = LocalWorkout(
            localId = existing?.localId ?: 0,
            uuid = server.uuid,
            serverId = server.id,
            planId = server.planId,
            planName = displayName,
            startedAt = server.startedAt,
            endedAt = server.endedAt,
            isFinished = server.isFinished,
            currentRowId = server.currentPlanRowId,
            currentExerciseId = server.currentExerciseId,
            deleted = server.deleted,
        )
        if (existing == null) store.insertWorkout(merged) else store.updateWorkout(merged)
    }

    /**
     * Follows the same pending, tombstone and insert-or-update rules as applyWorkout, with every
     * field taken from the server record.
     */
    private suspend fun applySet(server: SetSyncOut, force: Boolean) {
        if (!force && store.hasPending(server.uuid)) return
        val existing = store.setByUuid(server.uuid)
        if (existing == null && server.deleted) return
        val merged = LocalSet(
            localId = existing?.localId ?: 0,
            uuid = server.uuid,
            serverId = server.id,
            workoutUuid = server.workoutUuid,
            exerciseId = server.exerciseId,
            repCount = server.repCount,
            load = server.load,
            durationSeconds = server.durationSeconds,
            rpe = server.rpe,
            rir = server.rir,
            rest = server.rest,
            isWarmup = server.isWarmup,
            note = server.note,
            tempoEccentric = server.tempoEccentric,
            tempoFirstPause = server.tempoFirstPause,
            tempoConcentric = server.tempoConcentric,
            tempoSecondPause = server.tempoSecondPause,
            unit = server.unit,
            createdAt = server.createdAt,
            updatedAt = server.updatedAt,
            deleted = server.deleted,
        )
        if (existing == null) store.insertSet(merged) else store.updateSet(merged)
    }
}
