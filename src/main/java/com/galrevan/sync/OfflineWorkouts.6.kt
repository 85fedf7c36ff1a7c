package com.galrevan.sync

import com.galrevan.network.dto.PreviousWorkoutSetsOut
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.SetUpdateOp

/**
 * The OFFLINE twin of the workout repository: the same app-visible shapes ([SetOut],
 * [PreviousWorkoutSetsOut]) built straight from [store].
 *
 * It is also the write path used when offline: every write runs inside one [LocalStore.transaction]
 * and then calls [onChanged] so listeners can refresh.
 */
internal class OfflineWorkouts(
    private val store: LocalStore,
    private val clock: Clock,
    val onChanged: () -> Unit,
) {
    /**
     * Update a set's editable columns (null in [patch] = unchanged) and enqueue a `set_update`.
     */
    suspend fun updateSet(setLocalId: Int, patch: SetPatchIn): SetOut = store.transaction {
        // A soft-deleted set is reported as not_found, the same as a missing one.
        val existing = store.set(setLocalId)?.takeUnless(LocalSet::deleted) ?: throw OfflineException("not_found")
        val workout = store.workoutByUuid(existing.workoutUuid) ?: throw OfflineException("not_found")
        // A null patch field keeps the old value, so this path cannot clear a column to null.
        val updated = existing.copy(
            repCount = patch.repCount ?: existing.repCount,
            load = patch.load ?: existing.load,
            durationSeconds = patch.durationSeconds ?: existing.durationSeconds,
            rpe = patch.rpe ?: existing.rpe,
            rir = patch.rir ?: existing.rir,
            rest = patch.rest ?: existing.rest,
            isWarmup = patch.isWarmup ?: existing.isWarmup,
            note = patch.note ?: existing.note,
            tempoEccentric = patch.tempoEccentric ?: existing.tempoEccentric,
            tempoFirstPause = patch.tempoFirstPause ?: existing.tempoFirstPause,
            tempoConcentric = patch.tempoConcentric ?: existing.tempoConcentric,
            tempoSecondPause = patch.tempoSecondPause ?: existing.tempoSecondPause,
            updatedAt = clock.now().toString(),
        )
        // The row write and the enqueue share one transaction, so a failure leaves neither behind.
        store.updateSet(updated)
        // The op carries the raw patch, not the merged row, so unchanged columns stay null and
        // only edited ones are sent. It is keyed by the set's uuid with a fresh op id.
        store.enqueue(
            SetUpdateOp(
                patch.repCount, patch.load, patch.durationSeconds,
                patch.rpe, patch.rir, patch.rest, patch.isWarmup, patch.note,
                patch.tempoEccentric, patch.tempoFirstPause,
                patch.tempoConcentric, patch.tempoSecondPause,
                clock.newId(), existing.uuid,
            ),
        )
        updated.toOut(workoutLocalId = workout.localId)
    }.also { onChanged() }

    /** Delete a set — mark it deleted and enqueue a `set_delete`. */
    suspend fun deleteSet(setLocalId: Int): Unit = store.transaction {
        val set = store.set(setLocalId) ?: throw OfflineException("not_found")
        // This is a soft delete. The row stays with deleted set, so reads must filter it out.
        store.updateSet(set.copy(deleted = true))
        store.enqueue(SetDeleteOp(clock.newId(), set.uuid))
    }.also { onChanged() }

    /**
     * "Previous" across workouts: for an exercise, the non-deleted sets of that exercise in the most
     * recent finished, non-deleted workouts (other than [excludeLocalWorkoutId]), at most three, most
     * recent first. Empty (not an error) on a first-ever exercise.
     */
    suspend fun previousSets(
        exerciseId: Int,
        excludeLocalWorkoutId: Int?,
    ): List<PreviousWorkoutSetsOut> {
        // A null exclude id keeps every finished workout.
        val workouts = store.finishedWorkouts().filter {
            !it.deleted && (excludeLocalWorkoutId == null || it.localId != excludeLocalWorkoutId)
        }
        val byUuid = workouts.associateBy { it.uuid }
        val sets = store.allSetsOfExercise(exerciseId).filter { !it.deleted && it.workoutUuid in byUuid }
        // Grouping comes before take(3), so only workouts that contain this exercise count toward
        // the three. getValue cannot miss, because every kept set's workoutUuid was checked
        // against byUuid.
        return sets.groupBy { it.workoutUuid }
            .map { (uuid, group) -> byUuid.getValue(uuid) to group }
            .sortedByDescending { it.first.startedAt } // newest day first
            .take(3)
            .map { (workout, group) ->
                PreviousWorkoutSetsOut(
                    workout.localId,
                    workout.startedAt,
                    group.sortedBy(LocalSet::position).map { it.toOut(workout.localId) },
                )
            }
    }
}
