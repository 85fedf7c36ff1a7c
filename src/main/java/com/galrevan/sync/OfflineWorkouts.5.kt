package com.galrevan.sync

import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.WorkoutDeleteOp

class OfflineWorkouts(
    private val store: LocalStore,
    private val accountUnit: () -> String,
    private val clock: Clock,
    private val onChanged: () -> Unit,
) {
    /** Creates a set locally and queues the matching create operation for the server. */
    suspend fun createSet(localId: Int, input: SetCreateIn): SetOut = store.transaction {
        val workout = requireWorkout(localId)
        // Checks run before the uuid lookup, so repeating a create on a finished workout throws
        // instead of returning the earlier set.
        if (workout.isFinished) throw OfflineException("workout_finished")
        val exercise = store.exercise(input.exerciseId) ?: throw OfflineException("not_found")
        if (exercise.unitType == "duration" && input.durationSeconds == null) {
            throw OfflineException("duration_required")
        }
        // A caller-supplied uuid lets retries hit the lookup below, and that early return queues
        // no second operation.
        val uuid = input.uuid ?: clock.newId()
        // Idempotent by uuid: a repeated create returns the existing set instead of a duplicate.
        store.setByUuid(uuid)?.let { return@transaction it.toOut(workout.localId) }
        // One timestamp serves createdAt, updatedAt and the queued operation.
        val t = clock.now().toString()
        // Duration exercises keep no load locally.
        val set = store.insertSet(
            LocalSet(
                localId = 0,
                uuid = uuid,
                serverId = null,
                workoutUuid = workout.uuid,
                exerciseId = input.exerciseId,
                repCount = input.repCount,
                load = if (exercise.unitType == "duration") null else input.load,
                durationSeconds = input.durationSeconds,
                rpe = input.rpe,
                rir = input.rir,
                rest = input.rest,
                warmup = input.isWarmup,
                note = input.note,
                tempoEccentric = input.tempoEccentric,
                tempoFirstPause = input.tempoFirstPause,
                tempoConcentric = input.tempoConcentric,
                tempoSecondPause = input.tempoSecondPause,
                tempoStamp = accountUnit(),
                createdAt = t,
                updatedAt = t,
            ),
        )
        // Queued in the same transaction as the insert so the row and its operation are kept or
        // dropped together.
        store.enqueue(
            SetCreateOp(
                opId = clock.newId(),
                uuid = uuid,
                workoutId = workout.uuid,
                exerciseId = input.exerciseId,
                repCount = input.repCount,
                load = input.load,
                durationSeconds = input.durationSeconds,
                rpe = input.rpe,
                rir = input.rir,
                rest = input.rest,
                warmup = input.isWarmup,
                note = input.note,
                tempoEccentric = input.tempoEccentric,
                tempoFirstPause = input.tempoFirstPause,
                tempoConcentric = input.tempoConcentric,
                tempoSecondPause = input.tempoSecondPause,
                createdAt = t,
            ),
        )
        // onChanged runs after the transaction returns, early return included; a thrown
        // OfflineException skips it.
        set.toOut(workout.localId)
    }.also { onChanged() }

    /** Soft delete: marks the workout and all of its sets deleted and queues the delete operation. */
    suspend fun delete(localId: Int) {
        store.transaction {
            val workout = requireWorkout(localId)
            store.updateWorkout(workout.copy(deleted = true))
            // A null exerciseId selects the sets of every exercise.
            store.setsOfWorkout(workout.uuid, null).forEach { store.updateSet(it.copy(deleted = true)) }
            store.enqueue(WorkoutDeleteOp(clock.newId(), workout.uuid))
        }
        onChanged()
    }

    suspend fun sets(localId: Int, exerciseId: Int? = null): List<SetOut> {
        val w = requireWorkout(localId)
        // Soft-deleted sets are hidden, and ordering follows the updatedAt text.
        return store.setsOfWorkout(w.uuid, exerciseId).filter { !it.deleted }.sortedBy { it.updatedAt }.map { it.toOut(w.localId) }
    }

}
