/*
 * Tests the progress tab and its pages on MainActivity under Robolectric. Before each test, a
 * second ApiClient pushes two finished workouts to TestApp's server as sync operations. The app's
 * own session is then started and the activity launched on the progress tab. Expected figures are
 * derived from those seeded sets, and some tests push more data or read request counts and account
 * values back from the server.
 */
package com.galrevan.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.app.ui.formatShortDate
import com.galrevan.model.InMemoryTokenStore
import com.galrevan.network.ApiClient
import com.galrevan.network.dto.PushIn
import com.galrevan.network.dto.PushOperation
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutFinishOp
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From MainActivity, signed in, after two finished workouts (yesterday and today), each a warm-up of
 * 10 × 40 kg and three working sets of 5 Bench Press (100 kg, then 110 kg): the progress tab and its pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ProgressTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    private val server get() = TestApp.server
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A random UUID keeps each test's account apart on the shared server.
     */
    private val email = "progress-${UUID.randomUUID()}@example.org"
    /**
     * Read once, so every expectation in a test uses the same day even if the run crosses
     * midnight.
     */
    private val today = LocalDate.now()
    private val days = listOf(today.minusDays(1), today)

    private fun s(id: Int) = app.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * The content description the calendar gives a trained day, with the date formatted in
     * English.
     */
    private fun trained(day: LocalDate) = app.getString(R.string.progress_calendar_day, formatShortDate(day.toString(), "en"))
    private fun isMarked(day: LocalDate) = compose.onAllNodesWithContentDescription(trained(day)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Builds one workout as operations: create, a 10 × 40 warm-up, three sets of 5 × load, then
     * finish 2,700 s (45:00) later. Starting at 00:05 local time keeps the whole workout on the
     * given day. Each operation gets its own random id, and every set points at the workout's
     * uuid.
     */
    private fun workout(day: LocalDate, load: Double): List<PushOperation> {
        val uuid = UUID.randomUUID().toString()
        val start = day.atTime(0, 5).atZone(ZoneId.systemDefault()).toInstant()
        fun set(reps: Int, kg: Double, warmup: Boolean = false) =
            SetCreateOp(UUID.randomUUID().toString(), UUID.randomUUID().toString(), uuid, 1, reps, kg, isWarmup = warmup)
        return listOf(WorkoutCreateOp(UUID.randomUUID().toString(), uuid, startedAt = start.toString()), set(10, 40.0, warmup = true)) +
            List(3) { set(5, load) } + WorkoutFinishOp(UUID.randomUUID().toString(), uuid, start.plusSeconds(2700).toString())
    }

    @Before fun signedInOnTheProgressTab() {
        server.createUser(email, PASSWORD, username = "Pat")
        // A separate client with in-memory tokens, so its login leaves the app's stored session
        // alone.
        val other = ApiClient(server.origin, InMemoryTokenStore())
        runBlocking {
            other.session.start(other.api.login(TokenLoginIn(email, PASSWORD)))
            // Loads are 100 kg for yesterday and 110 kg for today; every pushed operation must
            // report ok.
            days.forEachIndexed { i, day -> assertTrue(other.api.syncPush(PushIn(workout(day, 100.0 + 10 * i))).results.all { it.ok }) }
            app.container.session.start(app.container.api.login(TokenLoginIn(email, PASSWORD)))
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        await(s(R.string.nav_progress))
        compose.onNode(hasText(s(R.string.nav_progress)) and hasClickAction()).performClick()
        await(s(R.string.progress_workouts))
    }

    @After fun close() { scenario?.close() }

    @Test
    fun summaryCountsWorkingSetsOfTheMonthYearReloadsAndAPracticedExerciseOpensItsRecords() {
        // On the first of a month yesterday falls in the previous month, so this is 1 or 2. Only
        // the three working sets count, so the expected total is 3 or 6.
        val inMonth = days.count { YearMonth.from(it) == YearMonth.from(today) }
        await("${3 * inMonth}")
        assertTrue(shown("$inMonth"))
        tap(s(R.string.progress_periods_year))
        await(formatShortDate("${today.year}-01-01", "en"))

        tap("Bench Press")
        await(s(R.string.progress_exercise_title))
        await(s(R.string.progress_records_max_load))
        // The record is today's 110 kg.
        assertTrue(shown("110\u00a0kg"))
    }

    @Test
    fun historyListsNewestFirstAndTheDetailShowsSetsAndWorkingVolume() {
        tap(s(R.string.progress_history))
        // Today's card comes first: 45 minutes, 3 working sets, and 3 × 5 × 110 = 1,650 kg, with
        // the warm-up counted in neither figure.
        await("45:00 · 3 sets · 1,650\u00a0kg")
        val cards = compose.onAllNodes(hasText(" · 3 sets · ", substring = true)).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].joinToString { it.text } }
        assertEquals(2, cards.size)
        // Yesterday's card second shows 3 × 5 × 100 = 1,500 kg.
        assertTrue(cards[0].contains("1,650") && cards[1].contains("1,500"))

        compose.onNode(hasText("1,650", substring = true) and hasClickAction()).performClick()
        await(s(R.string.progress_original_units))
        // The detail lists the warm-up with a W prefix and numbers only the working sets, so there
        // is no Set 4.
        listOf("W  10 × 40 kg", "Set 1  5 × 110 kg", "Set 3  5 × 110 kg", "1,650\u00a0kg").forEach { assertTrue(it, shown(it)) }
        assertTrue(!shown("Set 4  5 × 110 kg"))
    }

    @Test
    fun historyPagesByThirtyAndMoreWorkoutsAddsTheRest() {
        val other = ApiClient(server.origin, InMemoryTokenStore())
        runBlocking {
            other.session.start(other.api.login(TokenLoginIn(email, PASSWORD)))
            // Twenty-nine more workouts, from 2 to 30 days back, each with only its create and
            // finish operations, bring the total to 31.
            val older = (2..30).flatMap { workout(today.minusDays(it.toLong()), 50.0).let { ops -> listOf(ops.first(), ops.last()) } }
            assertTrue(other.api.syncPush(PushIn(older)).results.all { it.ok })
        }
        val cards = { compose.onAllNodes(hasText(" sets · ", substring = true)).fetchSemanticsNodes().size }
        tap(s(R.string.progress_history))
        await(s(R.string.progress_more_workouts))
        // The first page holds 30, and the button adds the one that remains, after which it
        // disappears.
        assertEquals(30, cards())
        tap(s(R.string.progress_more_workouts))
        compose.waitUntil(10_000) { cards() == 31 }
        assertTrue(!shown(s(R.string.progress_more_workouts)))
    }

    @Test
    fun calendarMarksBothDaysAndGoesBackAMonthMusclesCountHalfSetsForSecondaries() {
        tap(s(R.string.progress_calendar))
        compose.waitUntil(10_000) { isMarked(today) }
        // A day is marked only if it lies in the month on show; on the first of a month, yesterday
        // appears only after going back.
        days.forEach { assertEquals(YearMonth.from(it) == YearMonth.from(today), isMarked(it)) }
        val previous = YearMonth.from(today).minusMonths(1)
        compose.onNode(hasContentDescription(s(R.string.progress_calendar_previous))).performClick()
        await("${previous.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} ${previous.year}")
        compose.waitForIdle()
        days.forEach { assertEquals(YearMonth.from(it) == previous, isMarked(it)) }

        compose.onNode(hasContentDescription(s(R.string.progress_back))).performClick()
        tap(s(R.string.progress_muscles))
        await("3,150\u00a0kg · 6 sets")
        // 3,150 kg · 6 sets is 1,500 + 1,650 across both workouts; 1,575 kg · 3 sets is exactly
        // half of it, the halving the test name gives for secondary muscles.
        assertTrue(shown("Chest") && shown("1,575\u00a0kg · 3 sets"))
    }

    @Test
    fun bodyweightIsRecordedListedAndRemovedAnEmptyOrNonNumericWeightIsNotSent() {
        tap(s(R.string.progress_bodyweight))
        await(s(R.string.progress_bodyweight_empty))
        val field = compose.onNode(hasSetTextAction() and hasText("${s(R.string.account_bodyweight)} (kg)"))
        val save = compose.onNode(hasText(s(R.string.progress_bodyweight_save)) and hasClickAction())
        // Counts the bodyweight POST requests the server has logged, so the refusals below can be
        // shown to send nothing.
        val posts = { server.requests.count { it.startsWith("POST /api/v1/stats/bodyweight/") } }
        val before = posts()
        save.performScrollTo().assertIsNotEnabled()
        field.performTextReplacement("abc")
        save.assertIsNotEnabled()
        assertEquals(before, posts())

        field.performTextReplacement("80.5")
        save.assertIsEnabled().performClick()
        await(formatShortDate(today.toString(), "en"))
        assertTrue(shown("80.5\u00a0kg"))
        // Reading the account back from the API confirms that the server stored 80.5.
        assertEquals(80.5, runBlocking { app.container.api.me() }.bodyweight)

        tap(s(R.string.progress_bodyweight_remove))
        await(s(R.string.progress_bodyweight_empty))
    }

    private companion object {
        /**
         * Shared by account creation and by both logins, the app's and the second client's.
         */
        const val PASSWORD = "s3cret-pass"
    }
}
