package com.galrevan.sync

import com.galrevan.network.dto.WorkoutOut
import com.galrevan.network.dto.WorkoutUpdateOp

class OfflineWorkouts(
    private val store: LocalStore,
    private val clock: Clock,
    private val onChanged: () -> Unit = {},
) {
    suspend fun workout(localId: Int): WorkoutOut = toOut(requireWorkout(localId))

    /**
     * Move the current row of the planned programme by [step] rows, or with [supersetStart] to the
     * first row of the current superset group. Sets the exact row and queues one update op.
     */
    suspend fun move(localId: Int, step: Int?, supersetStart: Boolean): WorkoutOut {
        val out = store.transaction {
            val w = requireWorkout(localId)
            val rows = rowsOf(w)
            val current = rows.indexOfFirst { it.id == w.currentRowId }
            if (current < 0) throw OfflineException("no_such_exercise")
            val target = if (supersetStart) {
                val group = groupStart(rows, current)
                when {
                    // A lone row, neither linked to the previous one nor in a larger group, has no
                    // superset to jump to.
                    rows[current].supersetWithPrevious || groupSize(rows, current) > 1 -> group
                    else -> null
                } ?: throw OfflineException("no_such_exercise")
            } else {
                val delta = step ?: throw OfflineException("validation_error")
                current + delta
            }
            // For example, current 0 with step -1 gives -1 and is rejected.
            if (target < 0 || target >= rows.size) throw OfflineException("no_such_exercise")

            val row = rows[target]
            val updated = w.copy(currentRowId = row.id, currentExerciseId = row.exerciseId)
            store.updateWorkout(updated)
            // The op records the resolved row id rather than the step, so replaying it lands on
            // the same row.
            store.enqueue(WorkoutUpdateOp(clock.newId(), w.uuid, row.id))
            toOut(updated)
        }
        // Runs only after the transaction returns, so listeners see committed state and are never
        // notified when it throws.
        onChanged()
        return out
    }

    /** A free-form exercise picked from the full list; the current row is kept. */
    suspend fun selectExercise(localId: Int, exerciseId: Int): WorkoutOut {
        val out = store.transaction {
            val w = requireWorkout(localId)
            if (w.isFinished) throw OfflineException("workout_finished")
            val exercise = store.exercise(exerciseId)
            // A deleted exercise counts as missing.
            if (exercise == null || exercise.deleted) throw OfflineException("not_found")

            val updated = w.copy(currentExerciseId = exerciseId)
            store.updateWorkout(updated)
            store.enqueue(WorkoutUpdateOp(clock.newId(), w.uuid, currentExerciseId = exerciseId))
            toOut(updated)
        }
        onChanged()
        return out
    }

}
