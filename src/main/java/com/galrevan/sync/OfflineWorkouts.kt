package com.galrevan.sync

import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.WorkoutOut

/**
 * Adopts a server-active workout and its sets into the local store.
 */
class OfflineWorkouts(private val store: LocalStore) {

    /**
     * @return true if adoption was performed; false if it was skipped (server
     * says finished, an unfinished local copy exists, or local changes for the
     * workout are still pending).
     */
    suspend fun adoptServerCurrent(server: WorkoutOut, sets: List<SetOut>): Boolean {
        if (server.isFinished) return false

        val local = store.workoutByUuid(server.uuid)
        // Only an unfinished, undeleted local copy wins; a deleted or finished one is overwritten
        // below.
        if (local != null && !local.deleted && !local.isFinished) return false
        // A deleted or finished local copy is still left alone while changes for it wait to be
        // sent.
        if (local != null && store.hasPending(server.uuid)) return false

        // Plan rows are put in plan order so the position can index them.
        val rows = server.planId?.let { store.plan(it)?.rows?.sortedBy { row -> row.order } } ?: emptyList()
        val currentNumber = server.position
        // position counts from 1, so position 3 selects rows[2]; a null position, a position
        // outside the plan or a missing plan leaves no current row.
        val currentPlanRowId = currentNumber?.let { rows.getOrNull(it - 1)?.id }

        val workout = LocalWorkout(
            localId = local?.localId ?: 0,
            uuid = server.uuid,
            id = server.id,
            planId = server.planId,
            planName = server.planName ?: local?.planName,
            startedAt = server.startedAt,
            finishedAt = null,
            deleted = false,
            currentPlanRowId = currentPlanRowId,
            currentExercise = server.currentExercise?.id
        )
        // A known local workout is overwritten in place; otherwise it is inserted.
        if (local == null) {
            store.insertWorkout(workout)
        } else {
            store.updateWorkout(workout)
        }

        // Sets already present and not deleted are left untouched.
        for (so in sets) {
            val existing = store.setByUuid(so.uuid)
            if (existing == null) {
                store.insertSet(
                    LocalSet(
                        localId = 0,
                        uuid = so.uuid,
                        id = so.id,
                        workoutUuid = server.uuid,
                        exerciseId = so.exerciseId,
                        repCount = so.repCount,
                        load = so.load,
                        durationSeconds = so.durationSeconds,
                        rpe = so.rpe,
                        rir = so.rir,
                        rest = so.rest,
                        isWarmup = so.isWarmup,
                        note = so.note,
                        tempoEccentric = so.tempoEccentric,
                        tempoFirstPause = so.tempoFirstPause,
                        tempoConcentric = so.tempoConcentric,
                        tempoSecondPause = so.tempoSecondPause,
                        unit = so.unit,
                        createdAt = so.createdAt,
                        updatedAt = so.updatedAt
                    )
                )
            } else if (existing.deleted && !store.hasPending(so.uuid)) {
                // Revival keeps the local field values instead of taking the server's.
                store.updateSet(existing.copy(deleted = false))
            }
        }
        return true
    }
}
