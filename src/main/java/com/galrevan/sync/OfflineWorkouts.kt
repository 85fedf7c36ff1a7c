package com.galrevan.sync

import com.galrevan.network.dto.BrokenRecordOut
import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.HistoryDetailOut
import com.galrevan.network.dto.HistoryExerciseOut
import com.galrevan.network.dto.HistoryWorkoutOut
import com.galrevan.network.dto.PlanSummaryOut
import com.galrevan.network.dto.PlanTargetsOut
import com.galrevan.network.dto.PreviousWorkoutSetsOut
import com.galrevan.network.dto.PushOperation
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.SetUpdateOp
import com.galrevan.network.dto.SupersetOut
import com.galrevan.network.dto.TodayOut
import com.galrevan.network.dto.WeekDayOut
import com.galrevan.network.dto.WeekSummaryOut
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutDeleteOp
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutOut
import com.galrevan.network.dto.WorkoutUpdateOp
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Live (in-progress) workouts, kept in the local store.
 *
 * The OFFLINE twin of the workout repository: the same app-visible shapes ([SetOut],
 * [PreviousWorkoutSetsOut]) built straight from [store].
 *
 * It is also the write path used when offline: every write runs inside one [LocalStore.transaction]
 * and then calls [onChanged] so listeners can refresh.
 *
 * Adopts a server-active workout and its sets into the local store.
 */
class OfflineWorkouts(
    private val store: LocalStore,
    private val accountUnit: () -> String = { "metric" },
    private val clock: Clock = Clock(),
    private val onChanged: () -> Unit = {},
    private val language: () -> String? = { null },
) {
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
        // position counts from 1, so position 3 selects rows[2]; a null position, a position
        // outside the plan or a missing plan leaves no current row.
        val currentPlanRowId = server.position?.let { rows.getOrNull(it - 1)?.id }

        val workout = LocalWorkout(
            localId = local?.localId ?: 0,
            uuid = server.uuid,
            serverId = server.id,
            planId = server.planId,
            planName = server.planName ?: local?.planName,
            startedAt = server.startedAt,
            endedAt = null,
            isFinished = false,
            deleted = false,
            currentRowId = currentPlanRowId,
            currentExerciseId = server.currentExercise?.id
        )
        // A known local workout is overwritten in place; otherwise it is inserted.
        if (local == null) {
            store.insertWorkout(workout)
        } else {
            store.updateWorkout(workout)
        }

        // Sets already present and not deleted are left untouched.
        for (serverSet in sets) {
            val existing = store.setByUuid(serverSet.uuid)
            if (existing == null) {
                store.insertSet(
                    LocalSet(
                        localId = 0,
                        uuid = serverSet.uuid,
                        serverId = serverSet.id,
                        workoutUuid = server.uuid,
                        exerciseId = serverSet.exerciseId,
                        repCount = serverSet.repCount,
                        load = serverSet.load,
                        durationSeconds = serverSet.durationSeconds,
                        rpe = serverSet.rpe,
                        rir = serverSet.rir,
                        rest = serverSet.rest,
                        isWarmup = serverSet.isWarmup,
                        note = serverSet.note,
                        tempoEccentric = serverSet.tempoEccentric,
                        tempoFirstPause = serverSet.tempoFirstPause,
                        tempoConcentric = serverSet.tempoConcentric,
                        tempoSecondPause = serverSet.tempoSecondPause,
                        unit = serverSet.unit,
                        createdAt = serverSet.createdAt,
                        updatedAt = serverSet.updatedAt
                    )
                )
            } else if (existing.deleted && !store.hasPending(serverSet.uuid)) {
                // Revival keeps the local field values instead of taking the server's.
                store.updateSet(existing.copy(deleted = false))
            }
        }
        return true
    }

    /** Starts a workout, or resumes the unfinished one; with a plan id it begins at the plan's first row. */
    suspend fun start(planId: Int?): WorkoutOut = store.transaction {
        // Idempotency: only one unfinished workout at a time.
        store.unfinishedWorkout()?.let { return@transaction toOut(it) }
        // A plan id that is unknown or points to a deleted plan fails; a null id starts a workout
        // with no plan.
        val plan = planId?.let { store.plan(it)?.takeIf { p -> !p.deleted } ?: throw OfflineException("not_found") }
        // Sorted by order, so a plan's first row is the first one of the plan.
        val rows = plan?.rows.orEmpty().sortedBy { it.order }
        if (plan != null && rows.isEmpty()) throw OfflineException("plan_empty")
        val first = rows.firstOrNull()
        // One timestamp serves both the local row and the queued create op, so the two always
        // agree on the start time.
        val now = clock.now().toString()
        val workout = store.insertWorkout(
            LocalWorkout(
                0, clock.newId(), null, plan?.id, plan?.name, now, null, false,
                first?.id, first?.exerciseId,
            )
        )
        // Queued inside the same transaction, so the workout and its create op are stored together
        // or not at all.
        store.enqueue(WorkoutCreateOp(clock.newId(), workout.uuid, plan?.id, now))
        toOut(workout)
    }.also { onChanged() }

    /** Is there a finished workout for this plan on this date? Drives the ✓ on the hub. */
    suspend fun doneOn(planId: Int, date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Boolean =
        store.finishedWorkouts().any { w ->
            !w.deleted && w.planId == planId &&
                Instant.parse(w.startedAt).atZone(zone).toLocalDate() == date
        }

    suspend fun serverId(localId: Int): Int? = store.workout(localId)?.serverId

    suspend fun current(): WorkoutOut? = store.unfinishedWorkout()?.let { toOut(it) }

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
            val updated = w.copy(currentExerciseId = row.exerciseId)
            store.updateWorkout(updated)
            store.enqueue(
                WorkoutUpdateOp(
                    opId = clock.newId(),
                    uuid = w.uuid,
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
                    uuid = w.uuid,
                    endedAt = endedAt,
                ),
            )
            toOut(updated)
        }
        onChanged()
        return out
    }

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
                isWarmup = input.isWarmup,
                note = input.note,
                tempoEccentric = input.tempoEccentric,
                tempoFirstPause = input.tempoFirstPause,
                tempoConcentric = input.tempoConcentric,
                tempoSecondPause = input.tempoSecondPause,
                unit = accountUnit(),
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
                workoutUuid = workout.uuid,
                exerciseId = input.exerciseId,
                repCount = input.repCount,
                load = input.load,
                durationSeconds = input.durationSeconds,
                rpe = input.rpe,
                rir = input.rir,
                rest = input.rest,
                isWarmup = input.isWarmup,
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
        // Soft-deleted sets are hidden, and ordering follows the createdAt text (recording order).
        return store.setsOfWorkout(w.uuid, exerciseId).filter { !it.deleted }.sortedBy { it.createdAt }.map { it.toOut(w.localId) }
    }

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
                    group.sortedBy(LocalSet::createdAt).map { it.toOut(workout.localId) },
                )
            }
    }

    /**
     * Most-practised exercises: only non-deleted sets of finished workouts that still exist
     * count, ranked by the number of distinct workouts.
     */
    suspend fun frequentExercises(limit: Int): List<ExerciseOut> {
        val activeUuids = store.finishedWorkouts()
            .filter { !it.deleted }.map { it.uuid }.toSet()
        // Distinct workouts per exercise, in the order the exercises are listed.
        val activeByExercise = LinkedHashMap<Int, MutableSet<String>>()
        for (ex in store.exercises(null, "fr", Int.MAX_VALUE, 0)) {
            // Deleted sets and sets whose workout is deleted or unfinished do not count.
            val hits = store.allSetsOfExercise(ex.id).filter { !it.deleted && it.workoutUuid in activeUuids }
            if (hits.isNotEmpty()) {
                // A set of workout UUIDs, so three sets in workout A and one in B count as 2, not
                // 4.
                activeByExercise.getOrPut(ex.id) { LinkedHashSet() }.addAll(hits.map { it.workoutUuid })
            }
        }
        val muscleById = store.muscleNames()
        // The sort is stable, so ties keep the exercise listing order. Deleted exercises are
        // dropped after take(limit), so fewer than limit may come back.
        return activeByExercise.entries
            .sortedByDescending { it.value.size }
            .take(limit)
            .mapNotNull { (exerciseId, _) -> store.exercise(exerciseId)?.takeIf { !it.deleted } }
            .map { it.toOut(muscleById) }
    }

    /**
     * Detail of a finished workout, grouped by exercise, with the records passed in.
     */
    suspend fun summary(localId: Int, records: List<BrokenRecordOut> = emptyList()): HistoryDetailOut {
        val workout = requireWorkout(localId)
        val muscleById = store.muscleNames()
        val allSets = store.setsOfWorkout(workout.uuid, exerciseId = null)
            .filter { !it.deleted }
            .sortedBy { it.exerciseId }
        val exercises = allSets.groupBy { it.exerciseId }.mapNotNull { (exerciseId, sets) ->
            val exercise = store.exercise(exerciseId) ?: return@mapNotNull null
            HistoryExerciseOut(
                exercise = exercise.toOut(muscleById, language()),
                sets = sets.map { it.toOut(workout.localId) },
            )
        }
        // Any value other than "imperial" gives "kg". Loads are not converted.
        val unit = if (accountUnit() == "imperial") "lb" else "kg"
        val work = allSets.filter { !it.isWarmup }
        // Volume of the working sets: load (0 when absent) × reps.
        val totalVolume = work.sumOf { (it.load ?: 0.0) * it.repCount }
        // An open workout is measured up to now. A negative span becomes 0.
        val durationSeconds = Duration.between(
            Instant.parse(workout.startedAt),
            (workout.endedAt?.let(Instant::parse)) ?: clock.now(),
        ).seconds.toInt().coerceAtLeast(0)
        return HistoryDetailOut(
            workout = HistoryWorkoutOut(
                id = workout.localId,
                planName = workout.planName,
                startedAt = workout.startedAt,
                endedAt = workout.endedAt,
                durationSeconds = durationSeconds,
                setCount = work.size,
                exerciseCount = exercises.size,
                volume = totalVolume,
                unit = unit,
            ),
            exercises = exercises,
            records = records,
        )
    }

    /// Plans summary list of the non-deleted local plans.
    suspend fun plans(): List<PlanSummaryOut> = store.plans()
        .filter { !it.deleted }
        .sortedBy { it.name }
        .map { p ->
            PlanSummaryOut(p.id, p.name, p.rows.size, p.scheduledDays, p.scheduledTime)
        }

    /// The schedule-driven “Today” view for a date, derived purely from local plans.
    suspend fun today(date: LocalDate): TodayOut {
        // Matched against scheduledDays as ISO weekday numbers 1–7.
        val weekday = date.dayOfWeek.value
        return TodayOut(date.toString(), plans().filter { weekday in it.scheduledDays })
    }

    /// Week summary (Mon–Sun containing `date`), derived from the finished
    /// workouts and their local sets.
    suspend fun week(date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): WeekSummaryOut {
        // ISO weekday runs Monday=1 to Sunday=7, so stepping back value-1 days lands on Monday;
        // e.g. a Wednesday (3) goes back 2 days.
        val monday = date.minusDays((date.dayOfWeek.value - 1).toLong())
        val days = (0..6).map { monday.plusDays(it.toLong()) }
        // Requiring endedAt here is what makes `endedAt!!` below hold.
        val finished = store.finishedWorkouts().filter { !it.deleted && it.endedAt != null }
        val inWeek = finished.filter {
            // The start instant is read as a local date in `zone`, so a workout begun just before
            // midnight counts on that local day.
            Instant.parse(it.startedAt).atZone(zone).toLocalDate() in days
        }
        // Deleted and warmup sets do not count.
        val totalSets = inWeek.sumOf { w ->
            store.setsOfWorkout(w.uuid, null).count { !it.deleted && !it.isWarmup }
        }
        // An end before the start would give a negative span, so it counts as 0.
        val totalSecs = inWeek.sumOf { w ->
            Duration.between(Instant.parse(w.startedAt), Instant.parse(w.endedAt!!))
                .seconds.toInt().coerceAtLeast(0)
        }
        return WeekSummaryOut(
            start = monday.toString(),
            end = days.last().toString(),
            workoutCount = inWeek.size,
            setCount = totalSets,
            durationSeconds = totalSecs,
            days = days.map { d ->
                WeekDayOut(
                    d.toString(),
                    inWeek.count { Instant.parse(it.startedAt).atZone(zone).toLocalDate() == d },
                )
            },
        )
    }

    // region helpers

    private suspend fun requireWorkout(localId: Int): LocalWorkout =
        store.workout(localId)?.takeIf { !it.deleted }
            ?: throw OfflineException("not_found")

    /// The sorted rows of the workout's plan, or an empty list when it has
    /// no plan link or the plan is gone.
    private suspend fun rowsOf(workout: LocalWorkout): List<LocalPlanRow> {
        val planId = workout.planId ?: return emptyList()
        return store.plan(planId)?.rows?.sortedBy { it.order } ?: return emptyList()
    }

    /// First row index of the superset group containing `idx`.
    private fun groupStart(rows: List<LocalPlanRow>, idx: Int): Int {
        var i = idx
        // Row 0 always starts a group, whatever its flag.
        while (i > 0 && rows[i].supersetWithPrevious) i--
        return i
    }

    /// Number of rows in the superset group containing `idx`.
    private fun groupSize(rows: List<LocalPlanRow>, idx: Int): Int {
        val start = groupStart(rows, idx)
        var size = 1
        var i = start + 1
        // With supersetWithPrevious flags [F,T,T,F] and idx 2, start is 0 and size is 3.
        while (i < rows.size && rows[i].supersetWithPrevious) { size += 1; i += 1 }
        return size
    }

    // endregion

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
                size = groupSize(rows, currentRowIndex),
            )
        }
        // updatedAt falls back to startedAt while endedAt is null. currentRow is 1-based, and
        // totalRows is null rather than 0 when there are no rows.
        return WorkoutOut(
            id = localId,
            uuid = uuid,
            planId = planId,
            planName = planName,
            startedAt = startedAt,
            endedAt = endedAt,
            updatedAt = endedAt ?: startedAt,
            isFinished = isFinished,
            currentExercise = currentExercise,
            position = currentRowIndex.takeIf { it >= 0 }?.plus(1),
            exerciseCount = rows.takeIf { it.isNotEmpty() }?.size,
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
            targets = row
                ?.takeIf { !swappedOut }
                ?.let {
                    PlanTargetsOut(
                        targetSets = it.targetSets,
                        targetReps = it.targetReps,
                        targetLoad = it.targetLoad,
                        targetRest = it.targetRest,
                        targetDurationSeconds = it.targetDurationSeconds,
                    )
                },
            superset = superset,
            isExtra = swappedOut,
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

    @JvmName("toOutOf")
    private suspend fun toOut(w: LocalWorkout) = w.toOut()
}

/**
 * The name falls back to the default when language is null or its entry is missing or blank;
 * mainMuscle is null when the id is unset or absent from muscles.
 */
fun LocalExercise.toOut(muscles: Map<Int, String>, language: String? = null): ExerciseOut = ExerciseOut(
    id = id,
    name = language?.let { names[it]?.takeIf(String::isNotBlank) } ?: name,
    unitType = unitType,
    isBodyweight = isBodyweight,
    mainMuscle = mainMuscleId?.let { muscles[it] },
    equipment = equipment,
)

/**
 * A null mainMuscleId becomes 0, and only a custom exercise can be edited.
 */
fun LocalExercise.toDetailOut(muscles: Map<Int, String>, language: String? = null): ExerciseDetailOut {
    val base = toOut(muscles, language)
    return ExerciseDetailOut(
        id = base.id, name = base.name, unitType = base.unitType,
        isBodyweight = base.isBodyweight, mainMuscle = base.mainMuscle, equipment = base.equipment,
        description = description, mainMuscleId = mainMuscleId ?: 0,
        secondaryMuscleIds = secondaryMuscleIds, difficulty = difficulty,
        movementType = movementType, mechanics = mechanics,
        bodyweightRatio = bodyweightRatio, isCustom = isCustom, canEdit = isCustom,
    )
}

/**
 * The list form keeps only the shared fields plus isCustom.
 */
fun LocalExercise.toListOut(muscles: Map<Int, String>, language: String? = null): ExerciseListOut {
    val base = toOut(muscles, language)
    return ExerciseListOut(
        id = base.id, name = base.name, unitType = base.unitType,
        isBodyweight = base.isBodyweight, mainMuscle = base.mainMuscle,
        equipment = base.equipment, isCustom = isCustom,
    )
}

/** The uuid of the row an operation targets. */
fun PushOperation.targetUuid(): String = when (this) {
    is WorkoutCreateOp -> uuid
    is WorkoutUpdateOp -> uuid
    is WorkoutFinishOp -> uuid
    is WorkoutDeleteOp -> uuid
    is SetCreateOp -> uuid
    is SetUpdateOp -> uuid
    is SetDeleteOp -> uuid
}
