/*
 * Drives MainActivity's account tab through Compose semantics under Robolectric, against
 * TestApp.server. Each test creates an account under its own random email and stores its session
 * in app.container before launching, so the activity opens already signed in. The test then acts
 * on the screen and checks the result in one of four places: on the server through the API, in the
 * local store, in AuthViewModel's state, or through Robolectric shadows for alarms, toasts and
 * started activities. Every wait on the UI is a ten-second waitUntil. The scenario is closed
 * before each relaunch and after each test.
 */
package com.galrevan.app

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.app.ui.auth.AuthState
import com.galrevan.app.ui.auth.AuthViewModel
import com.galrevan.model.InMemoryTokenStore
import com.galrevan.network.ApiClient
import com.galrevan.network.dto.GoogleTokenIn
import com.galrevan.network.dto.MePatchIn
import com.galrevan.network.dto.PlanExerciseIn
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.SetCreateIn
import com.galrevan.network.dto.TokenLoginIn
import java.io.File
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/** The account tab from MainActivity, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountScreenTest {
    /**
     * An empty rule attaches to whatever activity ActivityScenario launches, so a test can launch
     * MainActivity more than once and still query the current one.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    /**
     * Read through a getter because TestApp.server is reassignable (AppStartTest replaces it after
     * stopping it), so each use sees the server currently running.
     */
    private val server get() = TestApp.server
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A fresh UUID for each test instance gives each test an account of its own.
     */
    private val email = "acc-${UUID.randomUUID()}@example.org"
    private val password = "s3cret-pass"

    @After fun close() { scenario?.close() }

    private fun s(id: Int) = app.getString(id)
    /**
     * Closes any running scenario first, so at most one MainActivity is alive; relaunching is how
     * a test checks that saved values survive a restart.
     */
    private fun launch() { scenario?.close(); scenario = ActivityScenario.launch(MainActivity::class.java) }
    /**
     * Checks once, without waiting, whether at least one node currently carries this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitUntil throws if the text has not appeared within ten seconds, which fails the test.
     */
    private fun await(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun gone(text: String) = compose.waitUntil(10_000) { !shown(text) }
    // Scrolled into view when inside the page's scroll (not the tab bar's or a dialog's nodes).
    private fun SemanticsNodeInteraction.near() = apply { runCatching { performScrollTo() } }
    /**
     * The field is found through its label's string resource, which a text field exposes as part
     * of its text semantics.
     */
    private fun type(label: Int, text: String) =
        compose.onNode(hasSetTextAction() and hasText(s(label))).near().performTextReplacement(text)
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).near().performClick()
    /**
     * Limited to nodes inside a dialog, because the page behind can hold a button with the same
     * text, such as account_save.
     */
    private fun tapInDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    /** For conditions outside the UI: the main looper runs meanwhile (view-model coroutines resume there). */
    private fun wait(what: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); what() }

    /** A new account with its session stored, then the app launched on the account tab. */
    private fun openAccount(setUp: () -> Unit = {}) {
        // setUp runs after the user exists but before login. Server-side data it adds (a plan, a
        // hidden exercise, another device's session) is therefore already present when the app
        // first loads the account.
        server.createUser(email, password, username = "Acc")
        setUp()
        // Storing the session before launch lets MainActivity start signed in, without passing
        // through the login screen.
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn(email, password))) }
        launch()
        toAccount()
    }

    private fun toAccount() {
        // The tab bar is awaited first, since it appears only once the stored session has been
        // restored.
        await(s(R.string.nav_account))
        tap(s(R.string.nav_account))
        await(s(R.string.account_title))
    }

    /**
     * Reads the profile directly from the server, independent of what the screen shows.
     */
    private fun me() = runBlocking { app.container.api.me() }

    @Test
    fun profileSavedAndKeptInvalidBodyweightImperialLeadsToPlansDarkThemeApplies() {
        openAccount()
        // A non-numeric bodyweight is refused on save. "72,5" is then accepted and comes back
        // after relaunch as "72.5", so a comma is read as the decimal separator.
        type(R.string.account_bodyweight, "heavy")
        tap(s(R.string.account_save))
        await(s(R.string.account_invalid_bodyweight))

        type(R.string.account_username, "New Name")
        type(R.string.account_bodyweight, "72,5")
        tap(s(R.string.account_save))
        await(s(R.string.account_saved))
        launch()
        toAccount()
        await("New Name")
        assertTrue(shown("72.5"))

        tap(s(R.string.account_theme_dark))
        // Waits on the view model's signed-in profile, where the chosen theme is held, before
        // checking that the server stored the same value.
        wait { (authState() as? AuthState.SignedIn)?.me?.theme == "dark" }
        assertEquals("dark", me().theme)

        tap(s(R.string.account_unit_imperial))
        await(s(R.string.account_unit_changed))
        tap(s(R.string.account_review_plans))
        // The Plans label is always present in the tab bar, so only the isSelected matcher proves
        // that navigation actually happened.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText(s(R.string.nav_plans)) and isSelected()).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals("imperial", me().unit)
        // The Account tab opens its own page again, not the plans it opened.
        toAccount()
        await(s(R.string.account_theme_dark))
    }

    private fun authState(): AuthState? {
        var state: AuthState? = null
        // onActivity runs on the main thread before returning. ViewModelProvider with the activity
        // as owner returns that activity's existing AuthViewModel rather than creating a new one.
        scenario!!.onActivity { state = ViewModelProvider(it)[AuthViewModel::class.java].state.value }
        return state
    }

    @Test
    fun passwordChangeRefusesAWrongCurrentOneThenTheNewOneSignsIn() {
        openAccount()
        tap(s(R.string.account_password_change))
        type(R.string.account_password_current, "wrong-pass")
        type(R.string.auth_password, "Brand-new-9")
        type(R.string.auth_confirm_password, "Brand-new-9")
        tapInDialog(s(R.string.account_save))
        await(s(R.string.auth_errors_invalid_current_password))

        type(R.string.account_password_current, password)
        tapInDialog(s(R.string.account_save))
        await(s(R.string.account_password_changed))
        // A separate ApiClient with its own empty token store, so these logins leave the app's
        // stored session untouched.
        val api = ApiClient(server.origin, InMemoryTokenStore()).api
        val old = runCatching { runBlocking { api.login(TokenLoginIn(email, password)) } }.exceptionOrNull()
        // The old password now fails with HTTP 400, the same status any refused login gets.
        assertEquals(400, (old as HttpException).code())
        // The call completing without an exception is the check: the new password signs in.
        runBlocking { api.login(TokenLoginIn(email, "Brand-new-9")) }
    }

    @Test
    fun aSecondDeviceIsListedAndRevokingItEndsItsRefresh() {
        // The tablet's own store keeps its refresh token so it can be replayed after the
        // revocation.
        val tabletStore = InMemoryTokenStore()
        val tablet = ApiClient(server.origin, tabletStore)
        // The third argument of TokenLoginIn names the device, so the account page lists "Tablet
        // B" as soon as it opens.
        openAccount { runBlocking { tablet.session.start(tablet.api.login(TokenLoginIn(email, password, "Tablet B"))) } }
        await("Tablet B")
        // The revoke button on Tablet B's row: the one level with its name.
        val y = compose.onNode(hasText("Tablet B")).fetchSemanticsNode().positionInRoot.y
        val revoke = compose.onAllNodes(hasContentDescription(s(R.string.account_device_revoke_label))).fetchSemanticsNodes()
            .minBy { abs(it.positionInRoot.y - y) }
        // Matches by semantics node id, since no text or description singles out that one button.
        compose.onNode(SemanticsMatcher("node ${revoke.id}") { it.id == revoke.id }).near().performClick()
        gone("Tablet B")
        // After revocation, the tablet's stored refresh token is refused with 401.
        val refused = runCatching { runBlocking { tablet.api.refresh(RefreshIn(tabletStore.load()!!.refreshToken)) } }
        assertEquals(401, (refused.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun exportJsonThroughThePickerWritesTheLoggedWorkout() {
        openAccount()
        val uuid = runBlocking {
            val c = app.container
            // The set below refers to exercise 1, so the loop waits until the local catalog holds
            // at least one exercise before starting the workout.
            wait { runBlocking { c.store.exercises(null, null, 1, 0) }.isNotEmpty() }
            val w = c.workouts.start(null)
            c.workouts.createSet(w.id, SetCreateIn(exerciseId = 1, repCount = 5, load = 100.0))
            c.workouts.finish(w.id)
            c.sync.syncNow()
            w.uuid
        }
        // The export is requested only once the server lists this workout as finished.
        wait { server.workouts(email).any { it.uuid == uuid && it.isFinished } }
        tap(s(R.string.account_export_json))
        val file = File(app.filesDir, "export.json")
        // Robolectric shows no document picker. The test takes the intent the activity started and
        // answers it with a file URI under filesDir, as if a file had been picked.
        scenario!!.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The file is written asynchronously, so the test waits for the workout's uuid to appear
        // in it before checking the set's JSON field.
        wait { file.exists() && uuid in file.readText() }
        assertTrue("\"rep_count\":5" in file.readText())
    }

    @Test
    fun aHiddenExerciseIsListedAndRestoreRemovesIt() {
        openAccount { server.hideExercise(email, 1) }
        // The hidden exercise's name comes from the API, so the test does not depend on how the
        // catalog names exercise 1.
        val name = runBlocking { app.container.api.hiddenExercises() }.single().name
        await(name)
        tap(s(R.string.account_hidden_restore))
        gone(name)
        assertTrue(runBlocking { app.container.api.hiddenExercises() }.isEmpty())
    }

    @Test
    fun remindersSwitchOffCancelsThePlanAlarmAndOnArmsItAgain() {
        // The shadow AlarmManager lists every alarm the app schedules, which lets the test observe
        // reminders being armed and cancelled.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // A plan on all seven days, so a reminder alarm is always ahead whatever the current day.
        openAccount { server.createPlan(email, PlanIn("Daily", (1..7).toList(), "07:00", listOf(PlanExerciseIn(exerciseId = 1)))) }
        wait { alarms.scheduledAlarms.isNotEmpty() }
        tap(s(R.string.reminders_switch))
        wait { alarms.scheduledAlarms.isEmpty() }
        // Turning the switch off is also persisted in container.reminders.enabled, not only in the
        // cancelled alarms.
        assertTrue(!app.container.reminders.enabled)
        tap(s(R.string.reminders_switch))
        wait { alarms.scheduledAlarms.isNotEmpty() }
    }

    @Test
    fun logoutWipesLocalDataAndReturnsToLogin() {
        openAccount { server.createPlan(email, PlanIn("Daily", listOf(1), null, listOf(PlanExerciseIn(exerciseId = 1)))) }
        // Waits for the plan to reach the local store, so the later empty check proves the logout
        // wiped it.
        wait { runBlocking { app.container.store.plans() }.isNotEmpty() }
        // Excludes the device rows' revoke buttons, which would otherwise also match the logout
        // text.
        compose.onNode(hasText(s(R.string.account_logout)) and !hasContentDescription(s(R.string.account_device_revoke_label)))
            .near().performClick()
        await(s(R.string.auth_login_intro))
        assertTrue(runBlocking { app.container.store.plans() }.isEmpty())
    }

    @Test
    fun deleteRefusesAWrongPasswordThenTheAccountIsGone() {
        openAccount()
        tap(s(R.string.account_delete_open))
        type(R.string.auth_password, "wrong-pass")
        tapInDialog(s(R.string.account_delete_confirm))
        await(s(R.string.auth_errors_invalid_current_password))
        type(R.string.auth_password, password)
        tapInDialog(s(R.string.account_delete_confirm))
        await(s(R.string.auth_login_intro))
        assertEquals(s(R.string.account_delete_done), ShadowToast.getTextOfLatestToast())
        val login = runCatching { runBlocking { app.container.api.login(TokenLoginIn(email, password)) } }
        // Once deleted, the account's login is refused with 400.
        assertEquals(400, (login.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun aGoogleAccountDefinesAPasswordThenDeletionAsksForIt() {
        // An account created through Google sign-in, so it has no password of its own yet.
        val tokens = runBlocking { app.container.api.loginWithGoogle(GoogleTokenIn(email, language = "en")) }
        // The username is set before launch; accounts created without one open on Welcome instead
        // of the shell, as AppStartTest shows.
        runBlocking { app.container.session.start(tokens); app.container.api.updateMe(MePatchIn(username = "Gina")) }
        launch()
        toAccount()
        tap(s(R.string.account_password_define))
        await(s(R.string.account_password_define_intro))
        // With no password yet, the dialog asks for no current password.
        assertTrue(!shown(s(R.string.account_password_current)))
        type(R.string.auth_password, "Defined-pass-7")
        type(R.string.auth_confirm_password, "Defined-pass-7")
        tapInDialog(s(R.string.account_save))
        // Once a password is defined, the account page offers to change it rather than define it.
        await(s(R.string.account_password_change))

        tap(s(R.string.account_delete_open))
        await(s(R.string.account_delete_intro))
        // Deletion then asks for the newly defined password and not for the email to be typed.
        assertTrue(!shown(s(R.string.account_delete_type_email)))
        type(R.string.auth_password, "Defined-pass-7")
        tapInDialog(s(R.string.account_delete_confirm))
        await(s(R.string.auth_login_intro))
    }
}
