/*
 * Covers plan creation, editing and deletion, the guided and program wizards, and import links, on
 * MainActivity under Robolectric. The screen is fixed by qualifiers at 411 × 891 dp. Each test
 * signs in through the login form, drives the plans screens by visible text and content
 * descriptions, and then checks the plans stored on TestApp's server through plans(). The session
 * and local data are cleared after each test.
 */
package com.galrevan.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.galrevan.stubs.server.Plan
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** From MainActivity, signed in against the stand-in: making, editing and deleting plans, the wizards, import links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "w411dp-h891dp")
class PlansTest {
    /**
     * This rule launches MainActivity before every test, so each one starts on the login screen
     * and signs in through the form.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val app get() = compose.activity.application as TestApp
    private val server = TestApp.server
    private val email = "p${System.nanoTime()}@example.org"

    @Before fun account() { server.createUser(email, "s3cret-pass", username = "Pat") }

    @After fun signOut() {
        // Signs out and wipes the container's local data, so the next test's activity does not
        // open on this account.
        app.container.session.signOut()
        app.container.wipeLocalData()
    }

    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Excludes text fields, which can also be clickable and carry the same words as a button.
     */
    private fun button(text: String) = compose.onAllNodes(hasText(text) and hasClickAction() and !hasSetTextAction())
    private fun await(text: String) = compose.waitUntil(15_000) { shown(text) }
    private fun gone(text: String) = compose.waitUntil(15_000) { !shown(text) }
    private fun SemanticsNodeInteraction.click() = runCatching { performScrollTo() }.let { performClick() }
    private fun tap(text: String) = button(text).onFirst().click()
    /**
     * last picks the final match, for example the move-up arrow on the bottom row.
     */
    private fun tapLabel(label: String, last: Boolean = false) =
        compose.onAllNodes(hasContentDescription(label)).let { if (last) it.onLast() else it.onFirst() }.click()
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    private fun type(label: String, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onFirst().apply { runCatching { performScrollTo() } }
            .performTextReplacement(text)
    /**
     * Reads the server's plans under its lock, keeping only this account's plans that are not
     * marked deleted.
     */
    private fun plans(): List<Plan> = synchronized(server.state) {
        val id = server.state.userByEmail(email)!!.id
        server.state.plans.values.filter { it.userId == id && !it.deleted }
    }

    private fun signInToPlans() {
        await(s(R.string.auth_login_intro))
        type(s(R.string.auth_email), email)
        type(s(R.string.auth_password), "s3cret-pass")
        tap(s(R.string.auth_login_submit))
        await(s(R.string.nav_plans))
        tap(s(R.string.nav_plans))
        await(s(R.string.plans_title))
    }

    private fun create(way: Int) {
        tapLabel(s(R.string.plans_create))
        tap(s(way))
    }

    /**
     * Opens the picker once and picks every name before pressing done; the button's label starts
     * with a plus and two spaces.
     */
    private fun pick(vararg names: String) {
        tap("+  " + s(R.string.plans_add_exercise))
        names.forEach { name ->
            type(s(R.string.picker_search), name.take(5).lowercase())
            // Past the search's 300 ms debounce on Robolectric's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            // Waits for a clickable node with the full name, not just any text, before tapping it.
            compose.waitUntil(15_000) { button(name).fetchSemanticsNodes().isNotEmpty() }
            tap(name)
        }
        tap(s(R.string.plans_picker_done))
    }


    @Test
    fun aManualPlanIsMadeEditedAndDeleted() {
        signInToPlans()
        create(R.string.plan_create_manual)
        type(s(R.string.plans_name), "Upper A")
        tap("Mon"); tap("Wed")
        type(s(R.string.plans_time), "07:30")
        pick("Bench Press", "Pull-Up", "Back Squat")
        await("Back Squat")
        tap(s(R.string.plans_edit_targets))
        type(s(R.string.plans_target_sets), "4")
        type(s(R.string.plans_target_reps), "8")
        // Moving the last row, Back Squat, up gives the order Bench Press, Back Squat, Pull-Up,
        // which is why the exercise ids read 1, 20, 5.
        tapLabel(s(R.string.plans_move_up), last = true)
        tap(s(R.string.plans_save))
        await("Mon \u00b7 Wed\u00a0\u00b7 07:30")
        val made = plans().single()
        assertEquals(listOf(1, 20, 5), made.orderedRows.map { it.exerciseId })
        // Mon and Wed are stored as ISO days 1 and 3; the 4 × 8 targets land on the first row
        // only.
        assertEquals(listOf(listOf(1, 3), "07:30", 4, 8), listOf(made.scheduledDays, made.scheduledTime, made.orderedRows[0].targetSets, made.orderedRows[0].targetReps))
        val ids = made.orderedRows.map { it.id }

        tap("Upper A")
        await("Pull-Up")
        // Removing Pull-Up and clearing the time leaves rows 1 and 20 and no scheduled time.
        tapLabel(s(R.string.plans_remove_named, "Pull-Up"))
        tap(s(R.string.plans_time_clear))
        tap(s(R.string.plans_save))
        await("Mon \u00b7 Wed")
        val edited = plans().single()
        // Rows whose exercise and place stay keep their ids: live workouts point at them.
        assertEquals(listOf(listOf(1, 20), ids.take(2), null), listOf(edited.orderedRows.map { it.exerciseId }, edited.orderedRows.map { it.id }, edited.scheduledTime))

        tap("Upper A")
        await("Back Squat")
        tap(s(R.string.plans_delete))
        inDialog(s(R.string.common_confirm_delete))
        await(s(R.string.plans_title))
        gone("Upper A")
        assertEquals(emptyList<Plan>(), plans())
    }

    @Test
    fun anUnnamedPlanCantBeSavedAndLeavingUnsavedAsksFirst() {
        signInToPlans()
        create(R.string.plan_create_manual)
        await(s(R.string.plans_no_exercises))
        tap("Tue")
        // With no name, save stays disabled even after a day has been picked.
        compose.onAllNodes(hasText(s(R.string.plans_save)) and hasClickAction()).onFirst().assertIsNotEnabled()
        tapLabel(s(R.string.plans_back))
        await(s(R.string.plans_leave_question))
        inDialog(s(R.string.common_cancel))
        await(s(R.string.plans_no_exercises))
        tapLabel(s(R.string.plans_back))
        inDialog(s(R.string.plans_leave_confirm))
        await(s(R.string.plans_title))
        // Neither attempt to leave saved anything on the server.
        assertEquals(emptyList<Plan>(), plans())
    }

    @Test
    fun aGuidedSessionOpensAsADraftIsSwappedAndSaved() {
        signInToPlans()
        create(R.string.plan_create_guided)
        await(s(R.string.guided_intro))
        tap(s(R.string.guided_equipments_gym))
        tap("30 min")
        listOf(R.string.guided_muscle_chest, R.string.guided_muscle_back, R.string.guided_muscle_quads).forEach { tap(s(it)) }
        tap(s(R.string.guided_generate))
        // Three muscles in 30 minutes are refused with a message formatted with 30 and 2; the next
        // steps drop one muscle and raise the time to 45 minutes.
        await(s(R.string.guided_too_many, "30", "2"))
        tap(s(R.string.guided_muscle_quads))
        tap("45 min")
        tap(s(R.string.guided_generate))
        await(s(R.string.plans_draft_banner))
        await("Bench Press")
        // Swapping replaces the row's exercise, and the saved order below reflects the swap.
        tapLabel(s(R.string.plans_swap_named, "Bench Press"))
        await("Cable Fly")
        gone("Bench Press")
        tap(s(R.string.plans_save))
        await("Chest + Back")
        // The draft shows its name before the save lands: wait for the server's plan.
        compose.waitUntil(15_000) { plans().isNotEmpty() }
        assertEquals(listOf(4, 5, 2, 6, 3), plans().single().orderedRows.map { it.exerciseId })
    }

    @Test
    fun theGeneratorPreviewsHidesAndCreatesThreePlans() {
        signInToPlans()
        create(R.string.plan_create_program)
        tap("3")
        tap(s(R.string.program_import_goals_hypertrophy))
        tap(s(R.string.program_import_levels_beginner))
        tap(s(R.string.guided_equipments_gym))
        tap(s(R.string.program_gen_propose))
        listOf("Full body A", "Full body B", "Full body C").forEach(::await)
        await("Bench Press")
        // Hiding an exercise removes it from the preview and confirms that the choice was saved.
        tapLabel(s(R.string.program_gen_hide_named, "Bench Press"))
        await(s(R.string.plans_hidden_saved))
        gone("Bench Press")
        // The create button's label comes from a plural resource formatted with the count 3.
        tap(app.resources.getQuantityString(R.plurals.program_gen_create, 3, "3"))
        await(s(R.string.plans_title))
        listOf("Full body A", "Full body B", "Full body C").forEach(::await)
        assertEquals(3, plans().size)
    }

    @Test
    fun anImportLinkOpensTheImportScreenOnARunningAppAndAtColdStart() {
        signInToPlans()
        val running = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-server.example/app/programs/import?goal=strength&level=advanced&days=2&minutes=45&equipment=barbell,rack&variant=1"))
        // callActivityOnNewIntent delivers the link to the activity that is already open, on the
        // UI thread, as a second link would arrive while the app runs.
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, running) }
        await(s(R.string.program_import_intro, "2"))
        await(s(R.string.program_import_goals_strength))
        tap(s(R.string.program_import_create))
        // The days parameter of 2 yields two plans, so the server holds exactly 2 plans after
        // this.
        await(app.resources.getQuantityString(R.plurals.program_import_done_hint, 2, "2"))
        assertEquals(2, plans().size)

        // Copies the first intent's action, swaps in a new link and names MainActivity explicitly,
        // so a fresh launch handles it from the start.
        val cold = Intent(running).setData(Uri.parse("https://app-server.example/app/programs/import?goal=general&level=beginner&days=3&minutes=60&equipment=dumbbell"))
            .setClass(app, MainActivity::class.java)
        // use closes this second scenario once the block ends.
        ActivityScenario.launch<MainActivity>(cold).use {
            await(s(R.string.program_import_intro, "3"))
            await(s(R.string.program_import_goals_general))
            tap(s(R.string.program_import_create))
            await(app.resources.getQuantityString(R.plurals.program_import_done_hint, 3, "3"))
            tap(s(R.string.program_import_view_plans))
            await(s(R.string.plans_title))
        }
        // The earlier 2 plans plus the 3 from the days=3 link make 5.
        assertEquals(5, plans().size)
    }
}
