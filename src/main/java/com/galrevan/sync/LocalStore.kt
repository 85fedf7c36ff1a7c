/*
 * Declares the suspend-based storage contract used by sync: a cursor, a catalog of exercises,
 * plans and muscle names, workouts and sets found by local id or uuid, and an outbox that takes
 * PushOperation entries and returns them as PendingOp. The transaction method runs a suspending
 * block and returns its result, so several calls can be grouped together.
 */
package com.galrevan.sync

import com.galrevan.network.dto.PushOperation

/** Local read/write access to the catalog, workouts, sets and outbox. */
interface LocalStore {
    /**
     * Generic over T, so a grouped block can return its result to the caller.
     */
    suspend fun <T> transaction(block: suspend () -> T): T

    // --- Cursor & catalog -------------------------------------------------------
    suspend fun cursor(): String?
    suspend fun saveCursor(cursor: String)
    suspend fun upsertExercises(items: List<LocalExercise>)
    suspend fun upsertPlans(items: List<LocalPlan>)
    /**
     * Muscle names use the same id-to-name map shape that muscleNames returns.
     */
    suspend fun upsertMuscles(names: Map<Int, String>)
    /**
     * Paged with limit and offset; query and language are nullable, so either filter can be left
     * out.
     */
    suspend fun exercises(query: String?, language: String?, limit: Int, offset: Int): List<LocalExercise>
    suspend fun exercise(id: Int): LocalExercise?
    suspend fun muscleNames(): Map<Int, String>
    suspend fun plans(): List<LocalPlan>
    suspend fun plan(id: Int): LocalPlan?

    // --- Workouts & sets -------------------------------------------------------
    suspend fun insertWorkout(workout: LocalWorkout): LocalWorkout
    suspend fun updateWorkout(workout: LocalWorkout)
    suspend fun workout(localId: Int): LocalWorkout?
    suspend fun workoutByUuid(uuid: String): LocalWorkout?
    suspend fun unfinishedWorkout(): LocalWorkout?
    suspend fun finishedWorkouts(): List<LocalWorkout>
    /**
     * Returns a LocalSet, unlike updateSet, so the caller receives the stored record.
     */
    suspend fun insertSet(set: LocalSet): LocalSet
    suspend fun updateSet(set: LocalSet)
    suspend fun set(localId: Int): LocalSet?
    suspend fun setByUuid(uuid: String): LocalSet?
    suspend fun setsOfWorkout(workoutUuid: String, exerciseId: Int?): List<LocalSet>
    /**
     * Covers every set for one exercise, where setsOfWorkout is limited to one workout uuid.
     */
    suspend fun allSetsOfExercise(exerciseId: Int): List<LocalSet>

    // --- Outbox -----------------------------------------------------------------
    suspend fun enqueue(op: PushOperation)
    /**
     * Returns at most limit queued entries.
     */
    suspend fun pending(limit: Int): List<PendingOp>
    /**
     * Removes a batch of outbox entries by their Long sequence numbers.
     */
    suspend fun removePending(seqs: List<Long>)
    suspend fun pendingCount(): Int
    /**
     * Queries the outbox by uuid rather than by sequence number.
     */
    suspend fun hasPending(uuid: String): Boolean
}
