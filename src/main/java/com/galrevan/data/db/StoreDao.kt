/*
 * Room DAO over the local store: catalog tables of exercises, muscles, plans and plan rows, logged
 * workouts and sets, a queue of pending sync ops, and key-value meta. List queries mostly skip
 * rows flagged deleted, while single lookups by id or uuid return them regardless. Ops are read
 * oldest-first by seq and removed by seq once handled.
 */
package com.galrevan.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface StoreDao {
    // exercises
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertExercises(items: List<ExerciseEntity>)
    /**
     * A null q matches every name; otherwise any name containing q matches, so q "press" finds
     * "Bench Press" under SQLite's default case-insensitive LIKE for ASCII.
     */
    @Query("""SELECT * FROM exercises WHERE deleted = 0
             AND (:q IS NULL OR name LIKE '%' || :q || '%')
             ORDER BY userOwned ASC, name ASC LIMIT :limit OFFSET :offset""")
    /**
     * Rows with userOwned false (0) sort before user-owned ones, then by name, and limit with
     * offset pages the result.
     */
    suspend fun exercises(q: String?, limit: Int, offset: Int): List<ExerciseEntity>
    /**
     * Unlike exercises, this lookup does not skip deleted rows.
     */
    @Query("SELECT * FROM exercises WHERE id = :id") suspend fun exercise(id: Int): ExerciseEntity?
    @Query("SELECT * FROM exercises WHERE deleted = 0") suspend fun allExercises(): List<ExerciseEntity>

    // muscles
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertMuscles(items: List<MuscleEntity>)
    @Query("SELECT * FROM muscles") suspend fun muscles(): List<MuscleEntity>

    // plans + rows
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertPlans(items: List<PlanEntity>)
    /**
     * Returns only plans that are not deleted, sorted by title.
     */
    @Query("SELECT * FROM plans WHERE deleted = 0 ORDER BY title ASC") suspend fun plans(): List<PlanEntity>
    @Query("SELECT * FROM plans WHERE id = :id") suspend fun plan(id: Int): PlanEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertRows(items: List<PlanRowEntity>)
    /**
     * Rows come back in plan order by position.
     */
    @Query("SELECT * FROM rows WHERE planId = :planId ORDER BY position ASC")
    suspend fun rows(planId: Int): List<PlanRowEntity>
    /**
     * Needed to drop rows absent from a new list, because upsertRows only replaces rows whose id
     * matches.
     */
    @Query("DELETE FROM rows WHERE planId = :planId") suspend fun deleteRows(planId: Int)

    // workouts
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertWorkout(item: WorkoutEntity): Long
    /**
     * Matches by primary key and changes nothing if no row has that key.
     */
    @Update suspend fun updateWorkout(item: WorkoutEntity)
    @Query("SELECT * FROM workouts WHERE uuid = :uuid") suspend fun workoutByUuid(uuid: String): WorkoutEntity?
    @Query("SELECT * FROM workouts WHERE id = :id") suspend fun workout(id: Int): WorkoutEntity?
    @Query("SELECT * FROM workouts WHERE finished = 0 AND deleted = 0 ORDER BY updatedAt DESC LIMIT 1")
    suspend fun unfinishedWorkout(): WorkoutEntity?
    @Query("SELECT * FROM workouts WHERE finished = 1 AND deleted = 0 ORDER BY startedAt DESC")
    suspend fun finishedWorkouts(): List<WorkoutEntity>

    // sets
    @Insert suspend fun insertSet(item: SetEntity): Long
    @Update suspend fun updateSet(item: SetEntity)
    @Query("SELECT * FROM sets WHERE localId = :id") suspend fun set(id: Int): SetEntity?
    @Query("SELECT * FROM sets WHERE uuid = :uuid") suspend fun setByUuid(uuid: String): SetEntity?
    @Query("""SELECT * FROM sets WHERE workoutUuid = :workoutUuid AND deleted = 0
             AND (:exerciseId IS NULL OR exerciseId = :exerciseId) ORDER BY createdAt ASC""")
    /**
     * Sets come back oldest first; a null exerciseId returns every set in the workout.
     */
    suspend fun setsOfWorkout(workoutUuid: String, exerciseId: Int?): List<SetEntity>
    /**
     * Spans all workouts and puts the newest set first.
     */
    @Query("SELECT * FROM sets WHERE exerciseId = :exerciseId AND deleted = 0 ORDER BY createdAt DESC")
    suspend fun setsOfExercise(exerciseId: Int): List<SetEntity>

    // sync queue
    @Insert suspend fun enqueue(item: OpEntity): Long
    /**
     * Oldest ops come first since seq ascends, and at most limit of them are returned.
     */
    @Query("SELECT * FROM ops ORDER BY seq ASC LIMIT :limit") suspend fun pending(limit: Int): List<OpEntity>
    @Query("SELECT COUNT(*) FROM ops") suspend fun pendingCount(): Int
    /**
     * Deletes exactly the listed seqs, so ops enqueued after a pending read survive.
     */
    @Query("DELETE FROM ops WHERE seq IN (:seqs)") suspend fun removePending(seqs: List<Long>)
    @Query("SELECT COUNT(*) FROM ops WHERE subjectUuid = :uuid") suspend fun pendingFor(uuid: String): Int

    // meta
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putMeta(item: MetaEntity)
    /**
     * Returns null when the key is absent; key is quoted with backticks because KEY is a keyword
     * in SQLite.
     */
    @Query("SELECT value FROM meta WHERE `key` = :key") suspend fun meta(key: String): String?
}
