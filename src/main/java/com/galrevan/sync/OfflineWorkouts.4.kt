package com.galrevan.sync

import com.galrevan.network.dto.PushOperation
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutOut
import com.galrevan.network.dto.WorkoutUpdateOp

internal class OfflineWorkouts(
    private val store: LocalStore,
    private val clock: Clock,
    private val onChanged: () -> Unit,
) {

    /** Point the workout back at the exercise of its current plan row and enqueue the update. */
    suspend fun returnToPlan(localId: Int): WorkoutOut {
        val out = store.transaction {
            val w = requireWorkout(localId)
            val rowId = w.currentRowId
            // A missing row is checked before the finished flag, so no_such_exercise wins when
            // both apply.
            val row = rowsOf(w).firstOrNull { it.id == rowId }
                ?: throw OfflineException("no_such_exercise")
            if (w.isFinished) throw OfflineException("workout_finished")
            val updated = w.copy(exerciseId = row.exerciseId)
            store.updateWorkout(updated)
            store.enqueue(
                WorkoutUpdateOp(
                    opId = clock.newId(),
                    workoutUuid = w.uuid,
                    currentPlanRowId = row.id,
                ),
            )
            toOut(updated)
        }
        // Runs only after the transaction block returns; a thrown error skips it.
        onChanged()
        return out
    }

    /** Close the workout locally (idempotent) and enqueue the finish. */
    suspend fun finish(localId: Int): WorkoutOut {
        val out = store.transaction {
            val w = requireWorkout(localId)
            // Already finished: return it unchanged and queue no second finish op, so repeat calls
            // add no duplicates. onChanged still runs.
            if (w.isFinished) return@transaction toOut(w)
            // One timestamp feeds both the stored workout and the queued op, so they agree.
            val endedAt = clock.now().toString()
            val updated = w.copy(endedAt = endedAt, isFinished = true)
            store.updateWorkout(updated)
            store.enqueue(
                WorkoutFinishOp(
                    opId = clock.newId(),
                    workoutUuid = w.uuid,
                    endedAt = endedAt,
                ),
            )
            toOut(updated)
        }
        onChanged()
        return out
    }
}
