/*
 * Drives the support screens of MainActivity against TestApp's shared StubServer, which keeps
 * users and tickets between tests. Each instance creates an account under an address made unique
 * by nanoTime. openSupport stores a session through the app's own API client before launch, so the
 * app opens on Home instead of the login screen. The helpers find nodes by localised string and
 * wait up to 30 seconds, and the tests check the UI against direct API calls through the same
 * container.
 */
package com.galrevan.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.galrevan.network.dto.TicketIn
import com.galrevan.network.dto.TokenLoginIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Support from MainActivity, signed in against the stand-in: own tickets, community votes, paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SupportTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<TestApp>()
    private val server get() = TestApp.server
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A new address per test instance, since the server lives for the whole run and an existing
     * user would clash.
     */
    private val email = "support-${System.nanoTime()}@example.org"

    @Before fun account() { server.createUser(email, "s3cret-pass", username = "Sam", language = "en") }

    /**
     * scenario stays null when a test fails before openSupport launches the activity.
     */
    @After fun close() { scenario?.close() }

    private fun s(id: Int) = app.getString(id)
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Polls the merged tree until at least one node shows the text, failing after 30 seconds.
     */
    private fun await(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    /**
     * Scrolls first, for targets that may lie below the visible part of a scrollable list.
     */
    private fun tapScrolled(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /** Signs in with a stored session, launches the app and opens support from Home. */
    private fun openSupport() {
        // The session must be stored before launch; MainActivity reads it on start to decide
        // between Home and sign-in.
        runBlocking { app.container.session.start(app.container.api.login(TokenLoginIn(email, "s3cret-pass"))) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        await(s(R.string.home_support_link))
        tapScrolled(s(R.string.home_support_link))
        await(s(R.string.support_intro))
    }

    @Test
    fun bugTicketIsListedUnderMineAsPrivateAndOpens() {
        openSupport()
        // The new-ticket button has no text of its own, only a content description.
        compose.onNode(hasContentDescription(s(R.string.support_new))).performClick()
        await(s(R.string.support_form_type))
        tap(s(R.string.support_types_bug))
        // Picking the bug type shows the private notice; waiting for it ensures the form has
        // switched before the fields are filled.
        await(s(R.string.support_form_private_notice))
        // The field is matched through its label string together with a set-text action, and
        // performTextReplacement replaces whatever it holds.
        compose.onNode(hasSetTextAction() and hasText(s(R.string.support_form_title))).performTextReplacement("Crash on save")
        compose.onNode(hasSetTextAction() and hasText(s(R.string.support_form_description))).performTextReplacement("It closes.")
        tap(s(R.string.support_form_submit))
        // Back on the list once the form (whose title field holds the same text) is gone.
        compose.waitUntil(30_000) { !shown(s(R.string.support_form_type)) }
        await("Crash on save")
        // The list row shows the ticket's type label next to its title.
        assertTrue(shown(s(R.string.support_types_bug)))
        tap("Crash on save")
        // The opened ticket is marked private and shows the description entered in the form.
        await(s(R.string.support_private))
        await("It closes.")
    }

    @Test
    fun communityFeatureOfAnotherUserTakesAVoteAndASecondTapClearsIt() {
        val other = "other-${System.nanoTime()}@example.org"
        server.createUser(other, "s3cret-pass", username = "Other")
        val title = "Dark mode ${System.nanoTime()}"
        val id = server.createTicket(other, TicketIn("feature", title)).id
        openSupport()
        tap(s(R.string.support_community))
        val list = compose.onNode(hasScrollAction())
        // performScrollToNode throws until the ticket's card is loaded, so the scroll is retried
        // until it succeeds.
        compose.waitUntil(30_000) { runCatching { list.performScrollToNode(hasText(title)) }.isSuccess }
        // The buttons of this card: other public tickets may show the same counts.
        fun vote(label: String) = compose.onNode(hasText(label) and hasClickAction() and hasAnyAncestor(hasText(title)))
        // One tap changes the count from "+ 0" to "+ 1" and the server records the vote as up; a
        // second tap on "+ 1" returns it to "+ 0" with no vote stored.
        vote("+ 0").performClick()
        compose.waitUntil(30_000) { vote("+ 1").isDisplayed() }
        assertEquals("up", runBlocking { app.container.api.ticket(id) }.myVote)
        vote("+ 1").performClick()
        compose.waitUntil(30_000) { vote("+ 0").isDisplayed() }
        assertNull(runBlocking { app.container.api.ticket(id) }.myVote)
    }

    @Test
    fun aTicketWithoutTitleIsNotSent() {
        openSupport()
        compose.onNode(hasContentDescription(s(R.string.support_new))).performClick()
        // The required hint is visible on the empty form before anything is typed.
        await(s(R.string.support_form_title_required))
        compose.onNode(hasSetTextAction() and hasText(s(R.string.support_form_description))).performTextReplacement("No title")
        // The click on the disabled button is still performed; zero tickets afterwards shows that
        // it sent nothing.
        compose.onNode(hasText(s(R.string.support_form_submit)) and hasClickAction()).assertIsNotEnabled().performClick()
        compose.waitForIdle()
        assertEquals(0, runBlocking { app.container.api.myTickets() }.items.size)
    }

    @Test
    fun moreLoadsTheNextPageOnceEvenWhenTappedTwice() {
        // 21 tickets: the second page holds only the oldest, so a page appended twice shows it twice.
        (1..21).forEach { server.createTicket(email, TicketIn("question", "Q%02d".format(it))) }
        openSupport()
        // The newest ticket, Q21, appears on the first page.
        await("Q21")
        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasText(s(R.string.support_more)))
        val more = compose.onNode(hasText(s(R.string.support_more)) and hasClickAction())
        // The stand-in answers nothing while its state is held, so the second tap comes while the
        // first page is still in flight.
        synchronized(server.state) {
            // Both taps land while the first request is blocked by the lock on the server's state.
            more.performClick()
            more.performClick()
        }
        // The more button disappears once no further page remains.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(s(R.string.support_more)).fetchSemanticsNodes().isEmpty() }
        // Item 20 is the last of 21; a page appended twice would put a second Q01 right below it.
        list.performScrollToIndex(20)
        // Exactly one Q01 means the second page was appended once.
        assertEquals(1, compose.onAllNodesWithText("Q01").fetchSemanticsNodes().size)
    }
}
