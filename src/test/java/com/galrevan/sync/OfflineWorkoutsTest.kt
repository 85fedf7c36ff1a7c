/*
 * Tests OfflineWorkouts and RoomLocalStore together with no network. Each test opens an
 * AppDatabase, seeds two exercises and one plan, and uses a clock that moves forward one minute
 * per reading. Each local change updates the stored workout or set, queues one sync operation with
 * its own opId, and calls onChanged, which the changes counter tallies. The tests also cover
 * refusal codes and exercise search that folds accents and matches other languages.
 */
package com.galrevan.sync

import androidx.test.core.app.ApplicationProvider
import com.galrevan.data.db.AppDatabase
import com.galrevan.data.db.RoomLocalStore
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetPatchIn
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutDeleteOp
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutUpdateOp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class OfflineWorkoutsTest {
    private lateinit var db: AppDatabase
    private lateinit var store: RoomLocalStore
    private lateinit var workouts: OfflineWorkouts
    /**
     * Read and incremented by the clock, so successive readings are 0, 60, 120 seconds after the
     * base instant.
     */
    private var tick = 0L
    private var changes = 0

    @Before
    fun setUp() = runBlocking {
        db = AppDatabase.open(ApplicationProvider.getApplicationContext())
        store = RoomLocalStore(db)
        val clock = Clock(now = { Instant.parse("2026-12-14T10:00:00Z").plusSeconds(tick++ * 60) })
        // The "metric" account unit makes summaries report loads in kg.
        workouts = OfflineWorkouts(store, accountUnit = { "metric" }, clock = clock, onChanged = { changes++ })
        store.upsertExercises(
            listOf(
                LocalExercise(1, "Développé couché", mapOf("fr" to "Développé couché", "en" to "Bench press"), "reps", false, 1, "barbell"),
                LocalExercise(2, "Squat", mapOf("de" to "Kniebeuge"), "reps", false, 2, "barbell"),
            ),
        )
        // The row with the higher id comes first in the plan.
        store.upsertPlans(listOf(LocalPlan(7, "Push", listOf(1), listOf(LocalPlanRow(20, 1, 0), LocalPlanRow(10, 2, 1)))))
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun planWorkoutIsLoggedMovedAndFinishedWithItsQueuedOperations() = runBlocking {
        // Row 20 has order 0, so the workout starts on exercise 1 at position 1.
        val started = workouts.start(7)
        assertEquals(1, started.currentExercise?.id)
        assertEquals(1, started.position)
        val first = workouts.createSet(started.id, SetCreateIn(exerciseId = 1, repCount = 8, load = 60.0))
        val second = workouts.createSet(started.id, SetCreateIn(exerciseId = 1, repCount = 6, load = 70.0))
        workouts.updateSet(first.id, SetPatchIn(repCount = 9))
        // An edited set keeps its place: sets come in recording order.
        assertEquals(listOf(first.uuid, second.uuid), workouts.sets(started.id).map { it.uuid })

        // After the move the current exercise is the second plan row's exercise 2, and exercise 1
        // becomes the previous one.
        val moved = workouts.move(started.id, 1, false)
        assertEquals(2, moved.currentExercise?.id)
        assertEquals(1, moved.previousExercise?.id)
        val finished = workouts.finish(started.id)
        assertTrue(finished.isFinished)
        assertNull(workouts.current())

        val summary = workouts.summary(started.id)
        // Two sets but one exercise, since both sets use exercise 1.
        assertEquals(2, summary.workout.setCount)
        assertEquals(1, summary.workout.exerciseCount)
        // Volume uses the edited rep count: 9 × 60 + 6 × 70 = 540 + 420 = 960.
        assertEquals(9 * 60.0 + 6 * 70.0, summary.workout.volume, 0.001)
        assertEquals("kg", summary.workout.unit)

        // Six operations in recording order: create workout, two set creates, the set update, the
        // move as a workout update, then finish.
        val ops = store.pending(100).map { it.op }
        assertEquals(
            listOf(WorkoutCreateOp::class, SetCreateOp::class, SetCreateOp::class, SetUpdateOpClass, WorkoutUpdateOp::class, WorkoutFinishOp::class),
            ops.map { it::class },
        )
        assertEquals(started.uuid, (ops[0] as WorkoutCreateOp).uuid)
        assertEquals(7, (ops[0] as WorkoutCreateOp).planId)
        assertEquals(listOf(first.uuid, second.uuid), ops.filterIsInstance<SetCreateOp>().map { it.uuid })
        assertTrue(ops.filterIsInstance<SetCreateOp>().all { it.workoutUuid == started.uuid })
        // The move's update names plan row 10, the row holding exercise 2.
        assertEquals(10, (ops[4] as WorkoutUpdateOp).currentPlanRowId)
        assertEquals(started.uuid, (ops[5] as WorkoutFinishOp).uuid)
        // No two queued operations share an opId.
        assertEquals(ops.size, ops.map { it.opId }.toSet().size)
        // One change notification for each of the six operations.
        assertEquals(6, changes)
    }

    @Test
    fun freeWorkoutHasNoPlanAndStartIsIdempotent() = runBlocking {
        val free = workouts.start(null)
        assertNull(free.planId)
        assertNull(free.currentExercise)
        // While a workout is open, start returns it even when a plan is given, and queues no
        // second create.
        assertEquals(free.uuid, workouts.start(7).uuid)
        assertEquals(1, store.pendingCount())
    }

    @Test
    fun deletesAreQueuedAndAFinishedWorkoutRefusesSets() = runBlocking {
        val w = workouts.start(null)
        val set = workouts.createSet(w.id, SetCreateIn(exerciseId = 2, repCount = 5, load = 100.0))
        workouts.deleteSet(set.id)
        assertTrue(workouts.sets(w.id).isEmpty())
        workouts.finish(w.id)
        // Adding a set to a finished workout fails with the workout_finished code.
        val refused = runCatching { workouts.createSet(w.id, SetCreateIn(exerciseId = 2, repCount = 5)) }.exceptionOrNull()
        assertEquals("workout_finished", (refused as OfflineException).code)
        workouts.delete(w.id)
        val ops = store.pending(100).map { it.op }
        assertEquals(set.uuid, ops.filterIsInstance<SetDeleteOp>().single().uuid)
        assertEquals(w.uuid, (ops.last() as WorkoutDeleteOp).uuid)
        // Once deleted, the workout can no longer be read and the lookup fails with not_found.
        assertEquals("not_found", runCatching { workouts.workout(w.id) }.exceptionOrNull()?.message)
    }

    @Test
    fun localSearchFoldsAccentsAndMatchesOtherLanguages() = runBlocking {
        // "developpe" matches the accented French name; "BENCH" matches the English name while
        // searching in French; "kniebeuge" matches German with no language given; a null query
        // returns both exercises.
        assertEquals(listOf(1), store.exercises("developpe", "en", 20, 0).map { it.id })
        assertEquals(listOf(1), store.exercises("BENCH", "fr", 20, 0).map { it.id })
        assertEquals(listOf(2), store.exercises("kniebeuge", null, 20, 0).map { it.id })
        assertEquals(2, store.exercises(null, null, 20, 0).size)
    }

    private companion object {
        /**
         * Class reference used at index 3 of the expected operation list.
         */
        val SetUpdateOpClass = com.galrevan.network.dto.SetUpdateOp::class
    }
}
