/*
 * Launches MainActivity under Robolectric with native graphics, as TestApp sets it up, and waits
 * for the login intro text. It then draws the activity's decor view into a PNG file and prints
 * every text found in the Compose semantics tree. The compose rule is empty, so it attaches to the
 * activity that ActivityScenario starts. The scenario is closed by use before the shared server is
 * stopped.
 */
package com.galrevan.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The run example (README): starts the stand-in server, installs the keystore stand-in (both through
 * [TestApp]), launches MainActivity, draws its first screen to target/run/first-screen.png and
 * prints the texts on it. `mvn -B test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunExample {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        println("Stand-in server: ${TestApp.server.origin}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val intro = ApplicationProvider.getApplicationContext<Context>().getString(R.string.auth_login_intro)
            // Waits up to ten seconds for a node carrying the login intro string, so the picture
            // is taken only after the first screen has composed; waitForIdle then lets pending
            // recompositions settle.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(intro).fetchSemanticsNodes().isNotEmpty() }
            compose.waitForIdle()
            // mkdirs creates target/run when it is missing; outputStream truncates the file, so
            // each run replaces the previous picture.
            val png = File("target/run/first-screen.png").apply { parentFile.mkdirs() }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's laid-out size, so the picture covers the whole
                // window at the configured density.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("First screen: ${png.absolutePath}")
            println("Texts on screen:")
            // The unmerged tree keeps each text on its own node instead of folding children into
            // their clickable parents.
            texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        }
        TestApp.server.stop()
    }

    /**
     * Depth-first in child order: a node's Text values, then its EditableText if not empty, then
     * its children's texts; an empty text field adds nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() })) +
            node.children.flatMap(::texts)
}
