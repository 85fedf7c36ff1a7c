/*
 * Persists the sync layer's local models in Room by converting each one to and from its entity,
 * field by field. Collections without their own table (exercise translations, secondary muscles,
 * plan days, whole push operations) are stored as JSON text through apiJson, so every read depends
 * on the text that the matching write produced. A plan's rows live in a separate table: they are
 * replaced on every plan upsert and fetched again for each plan read. Queued operations carry a
 * database sequence number, which callers use to remove them after pushing. Callers can group
 * several writes atomically through transaction.
 */
package com.galrevan.data.db

import androidx.room.withTransaction
import com.galrevan.network.apiJson
import com.galrevan.network.dto.PushOperation
import com.galrevan.sync.ExerciseSearch
import com.galrevan.sync.LocalExercise
import com.galrevan.sync.LocalPlan
import com.galrevan.sync.LocalPlanRow
import com.galrevan.sync.LocalSet
import com.galrevan.sync.LocalStore
import com.galrevan.sync.LocalWorkout
import com.galrevan.sync.PendingOp
import com.galrevan.sync.targetUuid
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * [LocalStore] implementation on Room. Structured collections
 * (the names dictionary, a plan's days) are serialized as JSON through the
 * shared [apiJson].
 */
class RoomLocalStore(private val db: AppDatabase) : LocalStore {

    private val dao = db.dao()
    /**
     * Both the exercise and plan mappings share these serializers, so encoding and decoding must
     * stay symmetric; changing one breaks reading rows that were already stored.
     */
    private val namesSerializer: KSerializer<Map<String, String>> = MapSerializer(String.serializer(), String.serializer())
    private val intListSerializer: KSerializer<List<Int>> = ListSerializer(Int.serializer())

    /**
     * The block runs inside Room's withTransaction, so an exception thrown by the block rolls back
     * every write it made through this store.
     */
    override suspend fun <T> transaction(block: suspend () -> T): T = db.withTransaction { block() }

    // --- Exercises ---

    override suspend fun upsertExercises(items: List<LocalExercise>) {
        // The names map and secondaryMuscleIds are flattened to JSON strings; an empty map is
        // stored as {} and an empty list as [], so both decode back to empty collections.
        dao.upsertExercises(items.map { e ->
            ExerciseEntity(
                id = e.id, name = e.name,
                namesJson = apiJson.encodeToString(namesSerializer, e.names),
                unitType = e.unitType, isBodyweight = e.isBodyweight,
                mainMuscleId = e.mainMuscleId, equipment = e.equipment,
                deleted = e.deleted, isCustom = e.isCustom,
                description = e.description, difficulty = e.difficulty,
                movementType = e.movementType, mechanics = e.mechanics,
                secondaryJson = apiJson.encodeToString(intListSerializer, e.secondaryMuscleIds),
                bodyweightRatio = e.bodyweightRatio,
            )
        })
    }

    /**
     * This is the inverse of upsertExercises; malformed JSON in either column makes
     * decodeFromString throw instead of returning a partial exercise.
     */
    private fun toLocal(e: ExerciseEntity) = LocalExercise(
        id = e.id, name = e.name,
        names = apiJson.decodeFromString(namesSerializer, e.namesJson),
        unitType = e.unitType, isBodyweight = e.isBodyweight,
        mainMuscleId = e.mainMuscleId, equipment = e.equipment,
        deleted = e.deleted, isCustom = e.isCustom,
        description = e.description, difficulty = e.difficulty,
        movementType = e.movementType, mechanics = e.mechanics,
        secondaryMuscleIds = apiJson.decodeFromString(intListSerializer, e.secondaryJson),
        bodyweightRatio = e.bodyweightRatio,
    )

    override suspend fun exercise(id: Int): LocalExercise? = dao.exercise(id)?.let(::toLocal)

    /**
     * With no search tokens, the DAO pages the rows directly. With tokens, every exercise is
     * loaded, decoded and filtered before paging, so the cost grows with the size of the table.
     * For example, with offset 20, limit 10 and 35 matches, the result is matches 21 to 30.
     */
    override suspend fun exercises(query: String?, language: String?, limit: Int, offset: Int): List<LocalExercise> {
        val tokens = ExerciseSearch.tokens(query.orEmpty())
        if (tokens.isEmpty()) {
            // A null or token-less query reaches this branch, so the DAO gets null as its filter.
            return dao.exercises(null, limit, offset).map(::toLocal)
        }
        // In-memory filtering: the tokens are matched against the name and its translations,
        // then pagination is applied to the result.
        return dao.allExercises().map(::toLocal)
            .filter { ExerciseSearch.matches(tokens, it.name, it.names.values) }
            .drop(offset).take(limit)
    }

    // --- Muscles ---

    override suspend fun upsertMuscles(names: Map<Int, String>) {
        dao.upsertMuscles(names.map { (id, name) -> MuscleEntity(id, name) })
    }

    /**
     * Rebuilds the id-to-name map that upsertMuscles wrote out one entity per entry.
     */
    override suspend fun muscleNames(): Map<Int, String> = dao.muscles().associate { it.id to it.name }

    // --- Plans ---

    override suspend fun upsertPlans(items: List<LocalPlan>) {
        dao.upsertPlans(items.map { p ->
            PlanEntity(
                id = p.id, name = p.name,
                daysJson = apiJson.encodeToString(intListSerializer, p.scheduledDays),
                deleted = p.deleted, scheduledTime = p.scheduledTime,
            )
        })
        // Plans are written before their rows, and each plan's rows are handled in a separate
        // pass.
        for (p in items) {
            // Existing rows are deleted before the new ones are inserted, so rows that are missing
            // from the incoming plan disappear. A plan with an empty rows list ends up with no
            // rows.
            dao.deleteRows(p.id)
            dao.upsertRows(p.rows.map { r ->
                PlanRowEntity(
                    id = r.id, planId = p.id, exerciseId = r.exerciseId, position = r.order,
                    targetSets = r.targetSets, targetReps = r.targetReps,
                    targetLoad = r.targetLoad, targetRest = r.targetRest,
                    targetDurationSeconds = r.targetDurationSeconds,
                    superset = r.supersetWithPrevious,
                )
            })
        }
    }

    /**
     * This is suspend, unlike the other mappers, because it queries the plan's rows. As a result,
     * plans() runs one extra rows query for each plan.
     */
    private suspend fun toLocal(e: PlanEntity): LocalPlan {
        val days = apiJson.decodeFromString(intListSerializer, e.daysJson)
        val rows = dao.rows(e.id).map { r ->
            LocalPlanRow(
                id = r.id, exerciseId = r.exerciseId, order = r.position,
                targetSets = r.targetSets, targetReps = r.targetReps,
                targetLoad = r.targetLoad, targetRest = r.targetRest,
                targetDurationSeconds = r.targetDurationSeconds,
                supersetWithPrevious = r.superset,
            )
        }
        // The arguments are positional, so their order must follow the LocalPlan constructor.
        return LocalPlan(e.id, e.name, days, rows, e.deleted, e.scheduledTime)
    }

    override suspend fun plan(id: Int): LocalPlan? = dao.plan(id)?.let { toLocal(it) }

    override suspend fun plans(): List<LocalPlan> = dao.plans().map { toLocal(it) }

    // --- Workouts ---

    private fun toLocal(e: WorkoutEntity) = LocalWorkout(
        localId = e.localId, uuid = e.uuid, serverId = e.serverId,
        planId = e.planId, planName = e.planName, startedAt = e.startedAt,
        endedAt = e.endedAt, isFinished = e.isFinished,
        currentRowId = e.currentRowId, currentExerciseId = e.currentExerciseId,
        deleted = e.deleted,
    )

    private fun LocalWorkout.toEntity() = WorkoutEntity(
        localId = localId, uuid = uuid, serverId = serverId,
        planId = planId, planName = planName, startedAt = startedAt,
        endedAt = endedAt, isFinished = isFinished,
        currentRowId = currentRowId, currentExerciseId = currentExerciseId,
        deleted = deleted,
    )

    override suspend fun insertWorkout(workout: LocalWorkout): LocalWorkout {
        // The DAO's Long result is narrowed to Int and returned as the new localId. Callers must
        // keep the returned copy, because the object they passed in still holds its old localId.
        val id = dao.insertWorkout(workout.toEntity()).toInt()
        return workout.copy(localId = id)
    }

    override suspend fun updateWorkout(workout: LocalWorkout) {
        // Every field of the entity is written, so callers should pass a complete workout, such as
        // one read back through workout() or returned by insertWorkout.
        dao.updateWorkout(workout.toEntity())
    }

    override suspend fun workout(localId: Int): LocalWorkout? = dao.workout(localId)?.let(::toLocal)

    override suspend fun workoutByUuid(uuid: String): LocalWorkout? = dao.workoutByUuid(uuid)?.let(::toLocal)

    /**
     * Returns null when the DAO finds no unfinished workout.
     */
    override suspend fun unfinishedWorkout(): LocalWorkout? = dao.unfinishedWorkout()?.let(::toLocal)

    override suspend fun finishedWorkouts(): List<LocalWorkout> = dao.finishedWorkouts().map(::toLocal)

    // --- Sets ---

    private fun toLocal(e: SetEntity) = LocalSet(
        localId = e.localId, uuid = e.uuid, serverId = e.serverId,
        workoutUuid = e.workoutUuid, exerciseId = e.exerciseId,
        repCount = e.repCount, load = e.load, durationSeconds = e.durationSeconds,
        rpe = e.rpe, rir = e.rir, rest = e.rest, isWarmup = e.isWarmup,
        note = e.note, tempoEccentric = e.tempoEccentric,
        tempoFirstPause = e.tempoFirstPause, tempoConcentric = e.tempoConcentric,
        tempoSecondPause = e.tempoSecondPause, unit = e.unit,
        createdAt = e.createdAt, updatedAt = e.updatedAt, deleted = e.deleted,
    )

    private fun LocalSet.toEntity() = SetEntity(
        localId = localId, uuid = uuid, serverId = serverId,
        workoutUuid = workoutUuid, exerciseId = exerciseId,
        repCount = repCount, load = load, durationSeconds = durationSeconds,
        rpe = rpe, rir = rir, rest = rest, isWarmup = isWarmup, note = note,
        tempoEccentric = tempoEccentric, tempoFirstPause = tempoFirstPause,
        tempoConcentric = tempoConcentric, tempoSecondPause = tempoSecondPause,
        unit = unit, createdAt = createdAt, updatedAt = updatedAt, deleted = deleted,
    )

    override suspend fun insertSet(set: LocalSet): LocalSet {
        // Same pattern as insertWorkout: only the returned copy carries the localId that the DAO
        // produced.
        val id = dao.insertSet(set.toEntity()).toInt()
        return set.copy(localId = id)
    }

    override suspend fun updateSet(set: LocalSet) {
        // As with updateWorkout, all columns come from the given set, so partial objects would
        // overwrite stored values.
        dao.updateSet(set.toEntity())
    }

    override suspend fun set(localId: Int): LocalSet? = dao.set(localId)?.let(::toLocal)

    override suspend fun setByUuid(uuid: String): LocalSet? = dao.setByUuid(uuid)?.let(::toLocal)

    /**
     * The exerciseId value, including null, is passed unchanged to the DAO query.
     */
    override suspend fun setsOfWorkout(workoutUuid: String, exerciseId: Int?): List<LocalSet> =
        dao.setsOfWorkout(workoutUuid, exerciseId).map(::toLocal)

    override suspend fun allSetsOfExercise(exerciseId: Int): List<LocalSet> =
        dao.setsOfExercise(exerciseId).map(::toLocal)

    // --- Operation queue ---

    override suspend fun enqueue(op: PushOperation) {
        // The target uuid is stored in its own column so hasPending can count an entity's queued
        // operations without decoding any JSON.
        val target = op.targetUuid()
        val json = apiJson.encodeToString(PushOperation.serializer(), op)
        // The entity is queued with seq 0; pending then reports the seq that the database stored
        // for each operation.
        dao.enqueue(OpEntity(seq = 0, uuid = target, json = json))
    }

    /**
     * Each operation is decoded back from its JSON and kept paired with its seq, so removePending
     * can later delete exactly the operations that were pushed.
     */
    override suspend fun pending(limit: Int): List<PendingOp> = dao.pending(limit).map { o ->
        PendingOp(
            seq = o.seq,
            op = apiJson.decodeFromString(PushOperation.serializer(), o.json),
        )
    }

    override suspend fun removePending(seqs: List<Long>) {
        // An empty list returns without calling the DAO at all.
        if (seqs.isNotEmpty()) dao.removePending(seqs)
    }

    /**
     * The result is true when at least one queued operation targets this uuid.
     */
    override suspend fun hasPending(uuid: String): Boolean = dao.pendingFor(uuid) > 0

    override suspend fun pendingCount(): Int = dao.pendingCount()

    // --- Meta ---

    override suspend fun cursor(): String? = dao.meta("cursor")

    /**
     * This writes under the same "cursor" key that cursor() reads back.
     */
    override suspend fun saveCursor(cursor: String) {
        dao.putMeta(MetaEntity("cursor", cursor))
    }
}
