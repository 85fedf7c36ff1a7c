/*
 * Checks which language MainActivity's screens appear in: choosing one before sign-in, taking it
 * from the signed-in account, and the fallback for a device language the app does not ship. Each
 * test launches the activity itself, and the device locale is restored afterwards.
 */
package com.galrevan.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.network.dto.TokenLoginIn
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From MainActivity: the picker before sign-in, the profile's language, and French as the fallback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class LanguagesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Captured when the test is constructed, because the Italian test changes the JVM-wide default
     * locale.
     */
    private val device = Locale.getDefault()

    @After fun close() {
        scenario?.close()
        // Restoring the default stops a changed locale from leaking into tests that run later in
        // the same JVM.
        Locale.setDefault(device)
    }

    private fun launch() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(30_000) { shown(text) }

    @Test
    fun thePickerBeforeSignInSwitchesTheLoginToGerman() {
        launch()
        await(app.getString(R.string.auth_login_intro))
        // The German choice is found by its short label as a clickable node and scrolled into view
        // first.
        compose.onNode(hasText("DE") and hasClickAction()).performScrollTo().performClick()
        await("Anmelden")
        // The English label must be gone, not merely joined by the German one.
        assertFalse(shown("Sign in"))
    }

    @Test
    fun aProfileInSpanishShowsTheTabsInSpanish() {
        // The account's language field, not the device locale, sets the tab labels once the user
        // is signed in.
        TestApp.server.createUser("es@example.org", "s3cret-pass", username = "Ana", language = "es")
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn("es@example.org", "s3cret-pass"))) }
        launch()
        listOf("Inicio", "Ejercicios", "Planes", "Progreso", "Cuenta").forEach { await(it) }
    }

    @Test
    fun anUnshippedDeviceLanguageShowsFrenchBeforeSignIn() {
        Locale.setDefault(Locale.ITALIAN)
        launch()
        await("Se connecter")
    }
}
