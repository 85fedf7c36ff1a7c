package com.galrevan.app

import android.app.Application
import com.galrevan.app.widget.WidgetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Process-wide container holder. */
open class TtfApplication : Application() {
    lateinit var container: AppContainer
        private set

    /** The container, or null until [onCreate] has set it (for code that may run earlier). */
    val containerOrNull: AppContainer? get() = if (::container.isInitialized) container else null

    /** Overridable factory for the container. */
    protected open fun createContainer(): AppContainer = AppContainer(this)

    override fun onCreate() {
        super.onCreate()
        // Set this first, because reading the lateinit container before here throws.
        container = createContainer()

        // Signed in: schedule periodic sync, refresh the widget and re-arm the reminders.
        if (container.session.isSignedIn) {
            container.sync.schedulePeriodic()
            WidgetUpdater.refresh(this)
            // runCatching keeps a reschedule failure from crashing startup, and the IO launch
            // keeps it off the main thread.
            CoroutineScope(Dispatchers.IO).launch { runCatching { container.reminders.reschedule() } }
        }
    }
}
