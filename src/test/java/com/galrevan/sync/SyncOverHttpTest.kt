/*
 * Simulates devices that share one account on a StubServer. Each Device has its own in-memory Room
 * database, ApiClient, SyncEngine and OfflineWorkouts, and signs in when it is built, so the class
 * init creates the user first. The tests cover pushing queued offline work, replaying a push
 * without duplicates, pulling onto a second device, rejecting a set whose workout was deleted
 * elsewhere, and adopting the server's open workout. tearDown closes every device database and
 * stops the server.
 */
package com.galrevan.sync

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.galrevan.data.db.AppDatabase
import com.galrevan.data.db.RoomLocalStore
import com.galrevan.model.InMemoryTokenStore
import com.galrevan.network.ApiClient
import com.galrevan.network.dto.PlanExerciseIn
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.stubs.server.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncOverHttpTest {
    private val server = StubServer().start()
    /**
     * Each Device adds its database here so tearDown can close it.
     */
    private val databases = mutableListOf<AppDatabase>()

    /** One signed-in device, joined as AppContainer joins its parts. */
    private inner class Device {
        val store = RoomLocalStore(
            Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
                .also { databases += it },
        )
        val client = ApiClient(server.origin, InMemoryTokenStore())
        val sync = SyncEngine(store, RetrofitSyncApi(client.api))
        val workouts = OfflineWorkouts(store)

        init {
            runBlocking { client.session.start(client.api.login(TokenLoginIn(EMAIL, "s3cret-pass"))) }
        }
    }

    init {
        server.createUser(EMAIL, "s3cret-pass")
    }

    @After
    fun tearDown() {
        databases.forEach { it.close() }
        server.stop()
    }

    @Test
    fun offlineWorkoutIsPushedOnceAndPulledByAnotherDevice() = runBlocking {
        // The plan's two rows hold exercises 1 and 11.
        val plan = server.createPlan(EMAIL, PlanIn("Push", listOf(1), null, listOf(PlanExerciseIn(exerciseId = 1), PlanExerciseIn(exerciseId = 11))))
        val a = Device()
        a.sync.sync()
        // The first sync pulls the exercise catalogue, the muscle names and the plan with both
        // rows.
        assertTrue(a.store.exercises(null, null, 100, 0).size >= 30)
        assertEquals(10, a.store.muscleNames().size)
        assertEquals(2, a.store.plan(plan.id)?.rows?.size)

        val w = a.workouts.start(plan.id)
        a.workouts.createSet(w.id, SetCreateIn(exerciseId = 1, repCount = 5, load = 100.0))
        a.workouts.createSet(w.id, SetCreateIn(exerciseId = 1, repCount = 5, load = 105.0))
        a.workouts.move(w.id, 1, false)
        // Captured before syncing so the same operations can be pushed again below.
        val ops = a.store.pending(100).map { it.op }
        // Four operations are pushed (workout create, two set creates, the move), none rejected,
        // in one pulled page.
        assertEquals(SyncReport(pushed = 4, rejected = 0, pulledPages = 1), a.sync.sync())
        val local = a.store.workout(w.id)!!
        assertNotNull(local.serverId)
        // After the move, exercise 11 from the plan's second row is current, and the workout now
        // has a server id.
        assertEquals(11, local.currentExerciseId)

        // Replaying the same operations reports success, yet the change cursor stays the same and
        // the server still holds two sets.
        val cursor = a.client.api.syncChanges(null, 1000).nextCursor
        assertTrue(a.client.api.syncPush(PushIn(ops)).results.all { it.ok })
        assertEquals(cursor, a.client.api.syncChanges(null, 1000).nextCursor)
        assertEquals(2, server.sets(EMAIL).size)

        val b = Device()
        b.sync.sync()
        assertEquals(local.serverId, b.store.workoutByUuid(w.uuid)?.serverId)
        // Sorted by createdAt, since the order in which the sets are pulled is not asserted.
        assertEquals(listOf(100.0, 105.0), b.store.setsOfWorkout(w.uuid, null).sortedBy { it.createdAt }.map { it.load })
    }

    @Test
    fun aSetLoggedOnAWorkoutDeletedElsewhereIsRejectedAndDropped() = runBlocking {
        val a = Device()
        a.sync.sync()
        val w = a.workouts.start(null)
        a.sync.sync()
        val b = Device()
        b.sync.sync()
        // Device B deletes the workout through its own local id, found by uuid, and pushes the
        // deletion.
        b.workouts.delete(b.store.workoutByUuid(w.uuid)!!.localId)
        b.sync.sync()

        val late = a.workouts.createSet(w.id, SetCreateIn(exerciseId = 1, repCount = 8, load = 20.0))
        // The late set is rejected. A then marks the set deleted, marks the workout deleted from
        // the pull, and leaves nothing queued.
        assertEquals(1, a.sync.sync().rejected)
        assertTrue(a.store.setByUuid(late.uuid)!!.deleted)
        assertTrue(a.store.workoutByUuid(w.uuid)!!.deleted)
        assertEquals(0, a.store.pendingCount())
    }

    @Test
    fun theServersOpenWorkoutIsAdoptedByADeviceWithNone() = runBlocking {
        val a = Device()
        a.sync.sync()
        val w = a.workouts.start(null)
        a.workouts.createSet(w.id, SetCreateIn(exerciseId = 2, repCount = 3, load = 60.0))
        a.sync.sync()

        val c = Device()
        // Device C never syncs; it fetches the open workout and its sets directly, and adoption
        // succeeds because C has no workout of its own.
        val current = c.client.api.currentWorkout()
        assertTrue(c.workouts.adoptServerCurrent(current, c.client.api.sets(current.id)))
        val adopted = c.workouts.current()!!
        assertEquals(w.uuid, adopted.uuid)
        assertEquals(listOf(60.0), c.workouts.sets(adopted.id).map { it.load })
    }

    private companion object {
        const val EMAIL = "ana@example.org"
    }
}
