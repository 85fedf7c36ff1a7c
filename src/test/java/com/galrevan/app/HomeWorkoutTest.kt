/*
 * Drives the home screen and the live workout end to end through MainActivity under Robolectric,
 * with a fresh account on TestApp's shared server for each test. Each test first seeds plans or
 * past workouts on that server, then signs in by storing tokens and launching the activity. It
 * then taps and waits on text resolved from string resources. The helpers build on each other:
 * shown takes a snapshot of the semantics tree, await and gone poll it, and tap, type and inDialog
 * find clickable or editable nodes by their text. Assertions cover both the screen and state read
 * back from the server or the app container, such as the rest timer and stored sets.
 */
package com.galrevan.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.network.dto.PlanExerciseIn
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.TokenLoginIn
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper

/** From MainActivity, signed in against the stand-in: Home, the plans' start and the live workout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HomeWorkoutTest {
    /**
     * An empty rule launches no activity, so each test can seed the server before signIn launches
     * MainActivity itself.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    /**
     * Stays null until signIn launches the activity, so close only acts on tests that got that
     * far.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    private val server = TestApp.server
    /**
     * nanoTime gives each test instance its own address, so accounts made by earlier tests on the
     * shared server don't collide with this one.
     */
    private val email = "w${System.nanoTime()}@example.org"

    @Before fun account() {
        // Exact alarms are allowed by default; the rest timer test turns them off to reach the
        // app's prompt about them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        server.createUser(email, "s3cret-pass", username = "Kim")
    }

    @After fun close() { scenario?.close() }

    /**
     * Resolves a string resource with its format arguments, so expectations follow the current
     * locale's wording.
     */
    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun node(text: String, sub: Boolean = false) = compose.onAllNodes(hasText(text, substring = sub))
    /**
     * fetchSemanticsNodes returns a snapshot without asserting, so this can be used both inside
     * polls and for negative checks.
     */
    private fun shown(text: String, sub: Boolean = false) = node(text, sub).fetchSemanticsNodes().isNotEmpty()
    // A coroutine resumed during a frame waits for the next Choreographer frame: move the paused
    // looper's clock on by one frame each round.
    private fun await(text: String, sub: Boolean = false) = compose.waitUntil(30_000) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        shown(text, sub)
    }
    /**
     * Unlike await, this does not move the looper clock forward between polls.
     */
    private fun gone(text: String) = compose.waitUntil(30_000) { !shown(text) }
    /**
     * performScrollTo throws for a node that has no scrollable parent, and runCatching drops that
     * failure so the click still happens.
     */
    private fun SemanticsNodeInteraction.click() = runCatching { performScrollTo() }.let { performClick() }
    /**
     * Requiring a click action skips plain text that carries the same words; onFirst takes the
     * earliest match in tree order when there are several.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().click()
    private fun tapLabel(label: Int) = compose.onAllNodes(hasContentDescription(s(label))).onFirst().click()
    /**
     * onNode needs exactly one match, and the dialog ancestor keeps a button with the same label
     * behind the dialog from counting.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    /**
     * Matches the field by a substring of its text, then replaces the whole content rather than
     * appending to it.
     */
    private fun type(label: String, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst().apply { runCatching { performScrollTo() } }
            .performTextReplacement(text)
    private fun typeInDialog(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label) and hasAnyAncestor(isDialog())).performTextReplacement(text)

    /** Signed in as AppStartTest restores a session: tokens stored, then MainActivity. */
    private fun signIn(await: Int = R.string.home_today) {
        // Logs in through the API and starts the session directly, skipping the login form;
        // runBlocking is needed because both calls suspend.
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn(email, "s3cret-pass"))) }
        // Launched only after the tokens are stored, so MainActivity opens already signed in.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The default waits for Home; callers pass whichever string their first screen must show
        // before they act.
        await(s(await))
    }

    /** A plan on today's weekday: bench press 3 × 8 at 60 with 90 s rest, then a barbell row. */
    private fun todaysPlan() = server.createPlan(
        email,
        PlanIn(
            "Push day", listOf(LocalDate.now().dayOfWeek.value),
            exercises = listOf(PlanExerciseIn(3, 8, 60.0, 90, exerciseId = 1), PlanExerciseIn(1, 10, exerciseId = 6)),
        ),
    )

    /**
     * Builds a 20-minute workout that ends daysAgo whole days before now; for example, daysAgo 0
     * starts 1,200 s ago and ends now. It holds two identical sets.
     */
    private fun pastWorkout(daysAgo: Long, reps: Int, load: Double) {
        val start = Instant.now().minusSeconds(daysAgo * 86_400 + 1_200)
        server.createWorkout(email, start, start.plusSeconds(1_200), 1, listOf(reps to load, reps to load))
    }

    /** Starts a free workout from Home and picks [name] (searched by [query]) in the picker. */
    private fun freeWorkoutOn(query: String, name: String) {
        signIn(R.string.home_start_free)
        tap(s(R.string.home_start_free))
        await(s(R.string.workout_choose_exercise))
        tap(s(R.string.workout_choose_exercise))
        type(s(R.string.picker_search), query)
        await(name)
        tap(name)
        await(s(R.string.workout_validate_set))
    }

    private fun logSet(reps: String, load: String? = null) {
        type(s(R.string.workout_reps), reps)
        load?.let { type(s(R.string.workout_load), it) }
        tap(s(R.string.workout_validate_set))
    }

    @Test
    fun homeShowsTodaysPlanAndTheWeekAndDismissingTheDeloadCardHidesIt() {
        // The week line expected below matches today's workout alone: 1 workout, its 2 sets, and
        // 1,200 s shown as 20 minutes.
        todaysPlan()
        pastWorkout(0, 8, 60.0)
        pastWorkout(7, 10, 100.0)
        pastWorkout(14, 10, 50.0)
        // Waits for the deload card's title instead of Home's default text, because the test then
        // reads that card.
        signIn(R.string.home_deload_title)
        await("Push day")
        await(s(R.string.home_start_plan))
        await("1 workout \u00b7 2 sets \u00b7 20 minutes")
        await(s(R.string.home_deload_hint, "100"))
        tap(s(R.string.home_deload_dismiss))
        gone(s(R.string.home_deload_title))
    }

    @Test
    fun aPlanStartedFromItsCardIsLoggedUndoneEditedMovedSwappedFinishedAndSynced() {
        todaysPlan()
        signIn(R.string.home_start_plan)
        tap(s(R.string.nav_plans))
        await("Push day")
        tap(s(R.string.home_start))
        await("Bench Press")
        // The plan's 90 s rest is shown as 1:30 inside a longer line, hence the substring match.
        await(s(R.string.plans_rest_summary, "1:30"), sub = true)
        logSet("8", "60")
        await(s(R.string.workout_set_logged, "1"))
        logSet("6", "62.5")
        await("6 \u00d7 62.5 kg")
        // Undo removes the newest set, 6 × 62.5, and leaves the first one in place.
        tap(s(R.string.workout_undo))
        gone("6 \u00d7 62.5 kg")

        // Tapping a logged set opens its edit dialog; only the reps change, so the load stays 60.
        tap("8 \u00d7 60 kg")
        typeInDialog(s(R.string.workout_reps), "10")
        inDialog(s(R.string.workout_save_set))
        await("10 \u00d7 60 kg")

        tapLabel(R.string.workout_next_exercise)
        await("Barbell Row")
        tap(s(R.string.workout_add_exercise))
        type(s(R.string.picker_search), "hammer")
        await("Hammer Curl")
        tap("Hammer Curl")
        await(s(R.string.workout_extra_exercise), sub = true)
        // Going back to the plan drops the extra exercise from view and returns to the row.
        tap(s(R.string.workout_back_to_plan))
        gone("Hammer Curl")
        await("Barbell Row")

        tap(s(R.string.workout_finish_workout))
        inDialog(s(R.string.workout_finish_confirm))
        await(s(R.string.workout_finished))
        await("600\u00a0kg")
        // Syncing runs in the background, so this polls until the server holds a finished workout
        // whose only live set is 10 × 60. The undone set must be marked deleted and the edited one
        // must carry 10 reps.
        compose.waitUntil(30_000) {
            server.workouts(email).any { it.isFinished } && server.sets(email).filter { !it.deleted }.map { it.repCount to it.load } == listOf(10 to 60.0)
        }
    }

    @Test
    fun aSupersetGoesToItsNextMemberThenRestsAndReturnsAndLastTimeSuggestsTheNextLoad() {
        server.createPlan(
            email,
            PlanIn(
                "Pair", listOf(LocalDate.now().dayOfWeek.value),
                exercises = listOf(PlanExerciseIn(2, 8, 60.0, exerciseId = 1), PlanExerciseIn(2, 10, 50.0, exerciseId = 6, supersetWithPrevious = true)),
            ),
        )
        // A week-old 8 × 60 on the first exercise supplies both the last-time line and the 62.5 kg
        // suggestion tapped below.
        pastWorkout(7, 8, 60.0)
        signIn(R.string.home_start_plan)
        tap(s(R.string.home_start_plan))
        await(s(R.string.workout_superset, "1", "2"))
        await(s(R.string.workout_last_time) + ": 8 \u00d7 60 kg")
        tap(s(R.string.workout_progression, "62.5 kg"))
        await("62.5")
        tap(s(R.string.workout_validate_set))
        await(s(R.string.workout_superset, "2", "2"))
        await("Barbell Row")
        // No rest starts between members of a superset; after the last member it does, as the
        // final wait checks.
        assertNull(app.container.rest.state.value)
        tap(s(R.string.workout_validate_set))
        await(s(R.string.workout_superset, "1", "2"))
        await("8 \u00d7 62.5 kg")
        compose.waitUntil(5_000) { app.container.rest.state.value != null }
    }

    @Test
    fun aDurationExerciseLogsSecondsNotLoadAndRefusesNoSeconds() {
        // The picker is searched with a lowercase query, and the chosen name is then tapped.
        freeWorkoutOn("plank", "Plank")
        // A duration exercise shows no load field at all.
        assertEquals(false, shown(s(R.string.workout_load), sub = true))
        // An emptied duration is refused: the save error appears and no set is listed.
        type(s(R.string.workout_duration), "")
        tap(s(R.string.workout_validate_set))
        await(s(R.string.workout_save_error))
        await(s(R.string.workout_no_sets))
        // Minutes past an Int, or a total past one (71582789 min wraps to 44 s), are refused: not thrown, not logged.
        listOf("99999999999:00", "71582789:00").forEach { type(s(R.string.workout_duration), it); tap(s(R.string.workout_validate_set)) }
        type(s(R.string.workout_duration), "0:45")
        logSet("1")
        await("1 \u00d7 0:45")
        // single() also proves that the refused entries above stored nothing.
        val set = runBlocking { app.container.workouts.sets(app.container.workouts.current()!!.id) }.single()
        assertEquals(45 to null, set.durationSeconds to set.load)
    }

    @Test
    fun theRestTimerStartsAfterASetTakesThirtySecondsMoreAndSkipsAndShowsOnTheTabs() {
        // Disabling exact alarms makes the app ask about them after the first set; choosing later
        // dismisses that dialog without granting anything.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        freeWorkoutOn("bench", "Bench Press")
        logSet("5", "80")
        await(s(R.string.exact_alarm_later))
        inDialog(s(R.string.exact_alarm_later))
        val rest = app.container.rest
        compose.waitUntil(30_000) { rest.state.value != null }
        val end = rest.state.value!!.endsAtMillis
        tap(s(R.string.rest_add))
        // Adding time moves the end by exactly 30,000 ms.
        compose.waitUntil(5_000) { rest.state.value!!.endsAtMillis == end + 30_000 }
        tapLabel(R.string.workout_back)
        await(s(R.string.home_resume))
        // The rest pill on Home opens the timer, where skipping clears the state and offers the
        // start lengths.
        tapLabel(R.string.rest_pill_hint)
        await(s(R.string.rest_skip))
        tap(s(R.string.rest_skip))
        await(s(R.string.rest_start))
        assertNull(rest.state.value)
        // A length picked here starts the rest and becomes the account's last pause.
        tap("2:00")
        // The server state is read under its lock, the same way plans() reads it in PlansTest.
        compose.waitUntil(15_000) { rest.state.value?.totalSeconds == 120 && synchronized(server.state) { server.state.userByEmail(email)!!.lastPause } == 120 }
    }

    @Test
    fun theExerciseInfoButtonShowsDescriptionAndMuscles() {
        freeWorkoutOn("bench", "Bench Press")
        val description = "Lower the bar to the chest and press it back up."
        // Under the test clock the sheet's load can stall while the sheet opens: open it again then.
        for (attempt in 1..4) {
            tapLabel(R.string.workout_exercise_info)
            if (runCatching { compose.waitUntil(10_000) { shown(description) } }.isSuccess) break
            inDialog(s(R.string.exercises_close))
        }
        await(description)
        await(s(R.string.exercises_main_muscle_id) + " : Chest")
        await(s(R.string.exercises_secondary_muscles) + " : Shoulders, Triceps")
    }

    @Test
    fun aNewBestShowsTheLiveRecordAndDeletingTheWorkoutReturnsHomeWithNothingOpen() {
        // A week-old best of 10 × 50 makes the 60 kg set below a new max-load record.
        pastWorkout(7, 10, 50.0)
        freeWorkoutOn("bench", "Bench Press")
        logSet("10", "60")
        await(s(R.string.workout_live_records))
        await(s(R.string.workout_live_record, s(R.string.progress_records_max_load), "60\u00a0kg"))
        tapLabel(R.string.workout_more_options)
        tap(s(R.string.workout_delete))
        inDialog(s(R.string.workout_delete_confirm))
        await(s(R.string.home_start_free))
        assertEquals(false, shown(s(R.string.home_resume)))
        // Both the screen and the repository must show no open workout once it has been deleted.
        assertNull(runBlocking { app.container.workouts.current() })
    }
}
