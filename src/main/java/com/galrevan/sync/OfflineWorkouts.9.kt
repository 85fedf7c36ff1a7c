package com.galrevan.sync

import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.PlanTargetsOut
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SupersetOut
import com.galrevan.network.dto.WorkoutOut

/**
 * Live (in-progress) workouts, kept in the local store.
 */
class OfflineWorkouts(private val store: LocalStore, private val language: () -> String? = { null }) {

    /** Build the API-shaped workout. */
    private suspend fun LocalWorkout.toOut(): WorkoutOut {
        val rows = rowsOf(this)
        // The muscle map is read once and reused for every exercise built below.
        val muscleMap = store.muscleNames()

        suspend fun exerciseOut(exerciseId: Int?): ExerciseOut? {
            if (exerciseId == null) return null
            return store.exercise(exerciseId)?.toOut(muscleMap, language())
        }

        // indexOfFirst gives -1 when currentRowId matches no row, so the row, superset, neighbours
        // and currentRow all come out null.
        val currentRowIndex = rows.indexOfFirst { it.id == currentRowId }
        val currentExercise = exerciseOut(currentExerciseId)
        val row = rows.getOrNull(currentRowIndex)
        // Swapped out: a plan workout whose current exercise differs from the plan row's exercise.
        val swappedOut = planId != null && row != null && currentExerciseId != null &&
            currentExerciseId != row.exerciseId
        val superset = when {
            // A superset is reported only for a group of two or more rows, and not while swapped
            // out. Position is 1-based within the group: with the current row at index 5 and its
            // group starting at 4, the position is 2.
            swappedOut || currentRowIndex < 0 || groupSize(rows, currentRowIndex) <= 1 -> null
            else -> SupersetOut(
                position = currentRowIndex - groupStart(rows, currentRowIndex) + 1,
                total = groupSize(rows, currentRowIndex),
            )
        }
        // createdAt falls back to startedAt while endedAt is null. currentRow is 1-based, and
        // totalRows is null rather than 0 when there are no rows.
        return WorkoutOut(
            id = localId,
            uuid = uuid,
            planId = planId,
            planName = planName,
            startedAt = startedAt,
            endedAt = endedAt,
            createdAt = endedAt ?: startedAt,
            isFinished = isFinished,
            currentExercise = currentExercise,
            currentRow = currentRowIndex.takeIf { it >= 0 }?.plus(1),
            totalRows = rows.takeIf { it.isNotEmpty() }?.size,
            previousExercise = if (swappedOut || currentRowIndex <= 0) {
                null
            } else {
                // Only reached when currentRowIndex is at least 1, so the index is never negative.
                exerciseOut(rows[currentRowIndex - 1].exerciseId)
            },
            nextExercise = if (swappedOut || currentRowIndex < 0 || currentRowIndex + 1 >= rows.size) {
                null
            } else {
                exerciseOut(rows[currentRowIndex + 1].exerciseId)
            },
            plannedTargets = row
                ?.takeIf { !swappedOut }
                ?.let {
                    PlanTargetsOut(
                        sets = it.targetSets,
                        reps = it.targetReps,
                        load = it.targetLoad,
                        rest = it.targetRest,
                        durationSeconds = it.targetDurationSeconds,
                    )
                },
            superset = superset,
            isSwappedOut = swappedOut,
            // The plan row's exercise, shown while swapped out.
            planExercise = if (swappedOut) exerciseOut(row?.exerciseId) else null,
        )
    }

    private fun LocalSet.toOut(workoutLocalId: Int) = SetOut(
        id = localId, uuid = uuid, workoutId = workoutLocalId, exerciseId = exerciseId,
        repCount = repCount, load = load, durationSeconds = durationSeconds,
        rpe = rpe, rir = rir, rest = rest, isWarmup = isWarmup, note = note,
        tempoEccentric = tempoEccentric, tempoFirstPause = tempoFirstPause,
        tempoConcentric = tempoConcentric, tempoSecondPause = tempoSecondPause,
        unit = unit, createdAt = createdAt, updatedAt = updatedAt,
    )
}
