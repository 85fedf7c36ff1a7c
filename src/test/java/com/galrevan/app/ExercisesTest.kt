/*
 * Signs in as an account whose language is French and drives the Exercises tab: the list, offline
 * search of the local catalog, server-side filters with paging, the editor for custom exercises,
 * and a catalog exercise's page. Expected texts come from French resources via fr. awaitSynced
 * polls the local store where a step needs a sync to have landed before it searches. Native
 * graphics mode lets taps on the muscle map be resolved.
 */
package com.galrevan.app

import android.content.res.Configuration
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.TokenLoginIn
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** From MainActivity, signed in as a French-speaking account: the exercise library and the exercise screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
// Native graphics: the muscle map finds the tapped muscle through android.graphics.Region.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExercisesTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    private val server get() = TestApp.server
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * nanoTime gives each test's account its own email.
     */
    private val email = "lib${System.nanoTime()}@example.org"

    @After fun close() { scenario?.close() }

    /** The app's texts in the account's language. */
    private val fr by lazy {
        // Lazy, because the application context exists only once the test is running.
        app.createConfigurationContext(Configuration(app.resources.configuration).apply { setLocale(Locale.FRENCH) }).resources
    }
    private fun s(id: Int) = fr.getString(id)
    /**
     * The quantity also fills the format argument, e.g. n = 50 selects the plural form for 50 and
     * inserts "50".
     */
    private fun count(id: Int, n: Int) = fr.getQuantityString(id, n, n.toString())
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String) = compose.waitUntil(10_000) { shown(text) }
    /**
     * onFirst, because the same text can belong to several clickable nodes, such as a filter chip
     * and a list row.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performScrollTo().performClick()
    private fun search(text: String) = compose.onNode(hasSetTextAction() and hasText(s(R.string.picker_search))).performTextReplacement(text)
    /**
     * Goes through the activity's back dispatcher, the same path system back takes.
     */
    private fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Waits until the local catalog's search for [q] finds something, or nothing (the main looper runs the view models meanwhile). */
    private fun awaitSynced(q: String, found: Boolean) = compose.waitUntil(10_000) {
        // Lets the main looper and Compose settle before each read of the store.
        compose.waitForIdle()
        runBlocking { app.container.store.exercises(q, "fr", 5, 0) }.isNotEmpty() == found
    }

    /** Signs in with [own] custom exercises on the server and opens the Exercises tab. */
    private fun openLibrary(vararg own: ExerciseIn) {
        // The account's language on the server is French, which is what makes the app show French
        // texts.
        server.createUser(email, "s3cret-pass", username = "Lifter", language = "fr")
        own.forEach { server.createExercise(email, it) }
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn(email, "s3cret-pass"))) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        await(s(R.string.nav_exercises))
        compose.onNode(hasText(s(R.string.nav_exercises)) and hasClickAction()).performClick()
        // A catalog exercise's French name, shown once the catalog has loaded into the list.
        await("Barre au front")
    }

    @Test
    fun libraryListsTheCatalogSearchesOfflineAndFiltersOnTheServerWithPaging() {
        // Fifty custom exercises, "Curl 00" to "Curl 49", all with the same muscle and equipment,
        // so the filtered results span more than one page.
        openLibrary(*Array(50) { ExerciseIn(name = "Curl %02d".format(it), mainMuscleId = 4, equipment = "dumbbell") })
        await(count(R.plurals.exercises_result_more, 50))

        // The query differs from "Développé incliné haltères" in case and accents, yet finds
        // exactly that one exercise.
        search("developpe INCLINE")
        await(count(R.plurals.exercises_result_count, 1))
        assertTrue(shown("Développé incliné haltères"))
        assertFalse(shown("Barre au front"))

        // The search is cleared first, so the filters alone decide the results.
        search("")
        tap(s(R.string.exercises_filters))
        tap(s(R.string.exercises_choice_equipment_dumbbell))
        tap("Biceps")
        // Badges read as the chips do, not as the server's labels.
        await(s(R.string.exercises_choice_equipment_dumbbell) + "  ×")
        tap(s(R.string.exercises_show_results))
        // The list keeps a row in view when its items change: back to the top, where the count stands.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        await(count(R.plurals.exercises_result_more, 50))
        // Scrolls to the "more" button and loads the next page, then scrolls until "Curl marteau"
        // has loaded before returning to the count at the top.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(s(R.string.picker_more)))
        tap(s(R.string.picker_more))
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Curl marteau"))
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The 50 own dumbbell curls and the catalog's one dumbbell exercise for the biceps.
        await(count(R.plurals.exercises_result_count, 51))
    }

    /** The editor for a new exercise, once its name field is on screen. */
    private fun newExercise() {
        // The create button has no text, only a content description.
        compose.onNodeWithContentDescription(s(R.string.exercises_create)).performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasSetTextAction() and hasText(s(R.string.exercises_name))).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun customExerciseIsCreatedFoundAfterSyncEditedAndArchived() {
        openLibrary()
        newExercise()
        compose.onNode(hasSetTextAction() and hasText(s(R.string.exercises_name))).performTextReplacement("Portée fermière")
        // Abs, in the middle of the front view.
        compose.onNode(hasContentDescription(s(R.string.exercises_muscle_front), substring = true))
            .performScrollTo().performTouchInput { click(Offset(width * 0.5f, height * 0.375f)) }
        tap(s(R.string.exercises_choice_unit_type_duration))
        tap(s(R.string.exercises_save))
        // The name is saved with accents, but the unaccented query has to find it in the local
        // store once the sync has landed.
        awaitSynced("portee", found = true)
        search("portee fermiere")
        await("Portée fermière")
        tap("Portée fermière")
        await(s(R.string.exercises_edit))
        // The duration unit chosen at creation is shown again on the exercise's page.
        assertTrue(shown(s(R.string.exercises_choice_unit_type_duration)))

        tap(s(R.string.exercises_edit))
        compose.onNode(hasSetTextAction() and hasText(s(R.string.exercises_name))).performTextReplacement("Portée valise")
        tap(s(R.string.exercises_save))
        await("Portée valise")
        await(s(R.string.exercises_edit))

        tap(s(R.string.exercises_edit))
        tap(s(R.string.exercises_archive))
        await(s(R.string.exercises_archive_hint))
        // After the first archive tap, the text appears twice; the last node is the confirmation.
        compose.onAllNodes(hasText(s(R.string.exercises_archive)) and hasClickAction()).onLast().performClick()
        // Once archived, the exercise drops out of local search.
        awaitSynced("portee", found = false)
        search("portee")
        await(s(R.string.picker_no_results))
    }

    @Test
    fun unnamedNewExerciseCannotBeSavedAndACatalogExerciseHasNoEditAction() {
        openLibrary()
        newExercise()
        val save = compose.onNode(hasText(s(R.string.exercises_save)) and hasClickAction())
        compose.onNode(hasContentDescription(s(R.string.exercises_muscle_front), substring = true))
            .performScrollTo().performTouchInput { click(Offset(width * 0.5f, height * 0.375f)) }
        // A muscle alone, or a name of only spaces, leaves save disabled; a real name enables it.
        save.performScrollTo().assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText(s(R.string.exercises_name))).performTextReplacement("   ")
        save.performScrollTo().assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText(s(R.string.exercises_name))).performTextReplacement("Gainage")
        save.performScrollTo().assertIsEnabled()

        // The editor is dismissed without saving, and a catalog exercise's page then offers no
        // edit action.
        tap(s(R.string.common_cancel))
        tap("Barre au front")
        await(s(R.string.progress_view_exercise))
        assertFalse(shown(s(R.string.exercises_edit)))
    }

    @Test
    fun viewProgressOpensTheExerciseProgressRoute() {
        openLibrary()
        tap("Barre au front")
        await(s(R.string.progress_view_exercise))
        tap(s(R.string.progress_view_exercise))
        // Tapping view progress leaves the exercise page, and back returns to it.
        compose.waitUntil(10_000) { !shown(s(R.string.progress_view_exercise)) }
        back()
        await(s(R.string.progress_view_exercise))
    }
}
