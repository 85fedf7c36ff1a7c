package com.galrevan.sync

import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutOut
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class OfflineWorkouts(
    private val store: LocalStore,
    private val accountUnit: () -> String,
    private val clock: Clock = Clock(),
    private val onChanged: () -> Unit = {},
    private val language: () -> String = { "en" },
) {
    /** Starts a workout, or resumes the unfinished one; with a plan id it begins at the plan's first row. */
    suspend fun start(planId: Int?): WorkoutOut = store.transaction {
        // Idempotency: only one unfinished workout at a time.
        store.unfinishedWorkout()?.let { return@transaction toOut(it) }
        // A plan id that is unknown or points to a deleted plan fails; a null id starts a workout
        // with no plan.
        val plan = planId?.let { store.plan(it)?.takeIf { p -> !p.deleted } ?: throw OfflineException("not_found") }
        // Sorted by id, so a plan's first row is the one with the lowest id.
        val rows = plan?.rows.orEmpty().sortedBy { it.id }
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

    /**
     * Adopts a server-created "current" workout: stores it locally, anchored on its server id,
     * together with its sets.
     */
    suspend fun adoptServerCurrent(server: WorkoutOut, sets: List<SetOut>): Boolean = store.transaction {
        // A workout already owns this server id → covered.
        if (store.workoutByServerId(server.id) != null) return@transaction true
        val local = LocalWorkout(
            uuid = clock.newId(), startedAt = server.startedAt, planId = server.planId,
            planName = server.planName, rowId = server.rowId, exerciseId = server.exerciseId,
            order = server.order, serverId = server.id,
        )
        store.insertWorkout(local)
        for (s in sets) {
            // The unit comes from the account's current setting, not from the server set.
            store.insertSet(
                LocalSet(
                    uuid = clock.newId(), workoutId = local.uuid, serverId = s.id,
                    exerciseId = s.exerciseId, reps = s.reps, weight = s.weight,
                    weightUnit = normalizeUnit(accountUnit()), loggedAt = s.loggedAt,
                )
            )
        }
        // false means a new local copy was made; true means a workout already held this server id.
        false
    }.also { onChanged() }

    /** Is there a finished workout for this plan on this date? Drives the ✓ on the hub. */
    suspend fun doneOn(planId: Int, date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Boolean =
        store.finishedWorkouts().any { w ->
            !w.deleted && w.planId == planId &&
                Instant.parse(w.startedAt).atZone(zone).toLocalDate() == date
        }

    suspend fun serverId(localId: Int): Int? = store.workout(localId)?.serverId

    suspend fun current(): WorkoutOut? = store.unfinishedWorkout()?.let { toOut(it) }

}
