/*
 * Launches MainActivity under Robolectric and drives the signed-out paths: login errors,
 * registration with a language picked on screen, the Welcome form for accounts without a username,
 * Google sign-in with no credential provider, and a server that is down at launch. The shell
 * counts as reached once all five tab labels are shown. Expected texts are looked up through s(),
 * which follows whatever language a test has switched the screens to.
 */
package com.galrevan.app

import android.content.res.Configuration
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.stubs.server.StubServer
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From MainActivity: sign-in, registration, Welcome, the main shell and an unreachable server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    private val server get() = TestApp.server
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /** The screens' language once a test picks one; null is the device's. */
    private var language: Locale? = null
    /**
     * Builds a context with the chosen locale, so expected texts match the screens after a
     * language switch; with no language chosen it falls back to the app's own resources.
     */
    private fun s(id: Int) = language?.let {
        app.createConfigurationContext(Configuration(app.resources.configuration).apply { setLocale(it) }).getString(id)
    } ?: app.getString(id)
    private fun launch() { scenario?.close(); scenario = ActivityScenario.launch(MainActivity::class.java) }
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(10_000) { shown(text) }
    private fun type(label: Int, text: String) =
        compose.onNode(hasSetTextAction() and hasText(s(label))).performScrollTo().performTextReplacement(text)
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Each label is awaited in turn, so the shell counts as reached only when all five tabs are on
     * screen.
     */
    private fun awaitShell() = Tabs.forEach { await(s(it)) }

    private fun signIn(email: String, password: String) {
        launch()
        await(s(R.string.auth_login_intro))
        type(R.string.auth_email, email)
        type(R.string.auth_password, password)
        tap(s(R.string.auth_login_submit))
    }

    @Test
    fun newAccountCompletesWelcomeAndReachesTheShellATakenUsernameIsRefused() {
        server.createUser("taken@example.org", "s3cret-pass", username = "Taken")
        server.createUser("new@example.org", "s3cret-pass")
        signIn("new@example.org", "s3cret-pass")
        await(s(R.string.welcome_title))
        // Welcome shows the language and unit pickers next to the username field.
        listOf(R.string.auth_language, R.string.account_unit).forEach { assertTrue(shown(s(it))) }

        type(R.string.account_username, "Taken")
        tap(s(R.string.welcome_submit))
        await(s(R.string.auth_errors_username_taken))

        type(R.string.account_username, "Newbie")
        tap("English")
        tap(s(R.string.account_unit_imperial))
        tap(s(R.string.welcome_submit))
        awaitShell()
        val me = runBlocking { app.container.api.me() }
        // All three Welcome choices reach the server profile.
        assertEquals(listOf("Newbie", "en", "imperial"), listOf(me.username, me.language, me.unit))
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        server.createUser("ana@example.org", "s3cret-pass", username = "Ana")
        signIn("ana@example.org", "not-the-password")
        await(s(R.string.auth_errors_invalid_credentials))
    }

    @Test
    fun registerRefusesMismatchThenSignsInWithTheLanguagePicked() {
        launch()
        tap(s(R.string.auth_login_no_account))
        await(s(R.string.auth_register_intro))
        // Tapping "DE" switches the screens to German, so every later lookup through s() must use
        // the German resources.
        tap("DE")
        language = Locale.GERMAN
        // Spaces around the email do not block registration.
        type(R.string.auth_email, " reg@example.org ")
        type(R.string.auth_password, "Long-enough-1")
        // The two passwords differ only in their last digit, which is enough to be refused as a
        // mismatch.
        type(R.string.auth_confirm_password, "Long-enough-2")
        tap(s(R.string.auth_register_submit))
        await(s(R.string.auth_errors_password_mismatch))

        type(R.string.auth_confirm_password, "Long-enough-1")
        tap(s(R.string.auth_register_submit))
        await(s(R.string.welcome_title))
        // The language picked before registering is stored on the new account.
        assertEquals("de", runBlocking { app.container.api.me() }.language)
    }

    @Test
    fun googleEndsOnTheGenericErrorWithoutAProvider() {
        launch()
        tap(s(R.string.auth_login_google))
        // Without a credential provider, Google sign-in ends on the generic error.
        await(s(R.string.auth_errors_generic))
    }

    @Test
    fun unreachableServerShowsRetryThenTheSessionRestoresOnEveryLaunch() {
        server.createUser("back@example.org", "s3cret-pass", username = "Back")
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn("back@example.org", "s3cret-pass"))) }
        // The server is stopped and then restarted on the same port and with the same state in
        // finally, so later steps and tests get a working server even if the wait fails.
        val old = server
        old.stop()
        try {
            launch()
            await(s(R.string.auth_errors_network))
        } finally {
            TestApp.server = StubServer(old.port, state = old.state).start()
        }
        // Retry reconnects and restores the stored session straight into the shell.
        tap(s(R.string.common_retry))
        awaitShell()

        launch()
        awaitShell()
        // A second launch restores the session as well, with the login screen never shown.
        assertTrue(!shown(s(R.string.auth_login_intro)))
    }

    private companion object {
        val Tabs = listOf(R.string.nav_home, R.string.nav_plans, R.string.nav_progress, R.string.nav_exercises, R.string.nav_account)
    }
}
