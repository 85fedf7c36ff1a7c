/*
 * Tests the app container's background parts under Robolectric, with no UI: periodic sync and
 * SyncWorker, plan reminders with their alarms, notifications and snooze, the rest timer, the
 * today widget, and the local wipe. Results are read through shadows of NotificationManager,
 * AlarmManager and AppWidgetManager. The paused main looper is idled by hand, so receivers and
 * work posted to the main thread actually run. A plan with id 3 is shared by the helper and the
 * tests that start its workout or look up its notification.
 */
package com.galrevan.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galrevan.app.sync.SyncWorker
import com.galrevan.app.widget.TodayWidgetProvider
import com.galrevan.app.widget.WidgetUpdater
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.sync.LocalPlan
import com.galrevan.sync.LocalPlanRow
import java.time.LocalTime
import java.time.ZonedDateTime
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AppLayerTest {
    /**
     * Getters, so each use reads the application Robolectric created for the running test.
     */
    private val app: TestApp get() = ApplicationProvider.getApplicationContext()
    private val container get() = app.container
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Runs everything queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun todayPlan(time: String? = null, inDays: Long = 0) = runBlocking {
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday; on a Sunday, inDays = 1 gives 1,
        // so the plan is scheduled on Monday only.
        val today = ZonedDateTime.now().plusDays(inDays).dayOfWeek.value
        container.store.upsertPlans(listOf(LocalPlan(3, "Legs", listOf(today), listOf(LocalPlanRow(1, 1, 0)), scheduledTime = time)))
    }

    @Test
    fun signedInStartSchedulesPeriodicSyncAndTheWorkerPullsTheCatalog() {
        val email = "worker@example.org"
        TestApp.server.createUser(email, "s3cret-pass")
        runBlocking { container.session.start(container.api.login(TokenLoginIn(email, "s3cret-pass"))) }
        // Calling onCreate again acts as the app's next start with a session already stored, which
        // is when periodic sync gets scheduled.
        app.onCreate() // the next start of the app, with the session stored

        val work = WorkManager.getInstance(app)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("sync-periodic").get().single().state)
        val run = OneTimeWorkRequestBuilder<SyncWorker>().build()
        work.enqueue(run).result.get()
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // time so the worker can finish.
        repeat(100) { if (work.getWorkInfoById(run.id).get()?.state?.isFinished != true) { idle(); Thread.sleep(50) } }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(run.id).get()?.state)
        assertTrue(runBlocking { container.store.exercises(null, null, 100, 0) }.size >= 30)
    }

    @Test
    fun planReminderIsArmedPostedAndSnoozedThirtyMinutesOn() {
        todayPlan("20:00", inDays = 1) // tomorrow: its reminders are all ahead, whatever the hour
        runBlocking { container.reminders.reschedule() }
        val fired = alarms.peekNextScheduledAlarm()!!
        alarms.fireAlarm(fired)
        idle()
        // Reminders are posted under the tag "reminder" with the plan's id 3 as the notification
        // id.
        val posted = notifications.getNotification("reminder", 3)
        assertEquals("reminder_channel", posted.channelId)
        assertEquals(app.getString(R.string.reminder_early_title), posted.extras.getString(Notification.EXTRA_TITLE))
        // The receiver re-arms the next reminder in the background: let it finish.
        fun await(armed: () -> Boolean) { repeat(250) { if (!armed()) Thread.sleep(20) }; assertTrue(armed()) }
        await { alarms.scheduledAlarms.any { it.triggerAtTime > fired.triggerAtTime } }

        // The time taken before the tap and the time read afterwards bracket the snooze. If the
        // tap happens at t and snoozed() is checked 200 ms later, the alarm must fall between t +
        // 30 min and t + 30 min + 200 ms.
        val before = System.currentTimeMillis()
        // The reminder's single action is the snooze.
        posted.actions.single().actionIntent.send()
        idle()
        // Snoozing dismisses the posted reminder.
        assertNull(notifications.getNotification("reminder", 3))
        val snooze = before + 30 * 60_000L
        fun snoozed() = alarms.scheduledAlarms.find { it.triggerAtTime in snooze..System.currentTimeMillis() + 30 * 60_000L }
        val snoozeAt = snoozed()!!.triggerAtTime

        // The snooze fires: the workout's reminders go on from now, not from the workout's time.
        val soon = alarms.scheduledAlarms.filter { it.triggerAtTime != snoozeAt }.minOf { it.triggerAtTime }
        alarms.fireAlarm(snoozed()!!)
        idle()
        await { alarms.scheduledAlarms.any { it.triggerAtTime != soon } }
        // After the snooze fires, the earliest alarm is again at the time of the first reminder
        // that fired.
        assertEquals(fired.triggerAtTime, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // Snoozed again, then signed out: the next account doesn't get the pending snooze.
        notifications.getNotification("reminder", 3).actions.single().actionIntent.send()
        idle()
        assertTrue(snoozed() != null)
        // Wiping before the next account signs in is what must drop the pending snooze; the sync
        // that follows must succeed and still leave no alarm in the snooze window.
        container.wipeLocalData()
        TestApp.server.createUser("next@example.org", "s3cret-pass")
        runBlocking {
            container.session.start(container.api.login(TokenLoginIn("next@example.org", "s3cret-pass")))
            assertTrue(container.sync.syncNow())
        }
        assertNull(snoozed())
    }

    @Test
    fun restShowsItsNotificationAndItsEndEmitsTheWorkout() {
        val ended = CopyOnWriteArrayList<Int>()
        // An Unconfined collector appends each completion as soon as it is emitted, so the list is
        // complete right after the looper is idled.
        CoroutineScope(Dispatchers.Unconfined).launch { container.rest.completions.collect { ended += it } }
        container.rest.start(7, 60)
        assertEquals("rest_channel_running", notifications.getNotification(4101).channelId)
        // The rest's alarm is set exactly at the end time the rest state reports.
        assertEquals(container.rest.state.value!!.endsAtMillis, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        idle()
        // The alarm emits the workout id given to start and clears the rest state.
        assertEquals(listOf(7), ended)
        assertNull(container.rest.state.value)
        assertEquals("rest_channel_done", notifications.getNotification(4102).channelId)
    }

    @Test
    fun widgetOffersTodaysPlanThenTheOpenWorkout() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(TodayWidgetProvider::class.java, R.layout.widget_today)
        TestApp.server.createUser("widget@example.org", "s3cret-pass")
        runBlocking { container.session.start(container.api.login(TokenLoginIn("widget@example.org", "s3cret-pass"))) }
        todayPlan()
        // Refreshes the widget synchronously, then reads the label of its action view.
        fun action() = runBlocking { WidgetUpdater.refreshNow(app) }
            .let { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_action)!!.text.toString() }

        assertEquals(app.getString(R.string.widget_start), action())
        // Once plan 3's workout is open, the widget's action turns from start to resume.
        runBlocking { container.workouts.start(3) }
        assertEquals(app.getString(R.string.widget_resume), action())
    }

    @Test
    fun wipeLocalDataEmptiesTheTables() {
        // An open workout is created on top of a plan so that all three checks after the wipe have
        // something to clear.
        todayPlan()
        runBlocking { container.workouts.start(3) }
        container.wipeLocalData()
        runBlocking {
            assertTrue(container.store.plans().isEmpty())
            assertNull(container.store.unfinishedWorkout())
            assertEquals(0, container.store.pendingCount())
        }
    }
}
