package com.galrevan.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.model.RestState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Draws the home-screen widget ([TodayWidgetProvider]): signed out, a workout in progress
 * (resume), today's plans (start) or nothing today, plus a rest countdown while a rest runs.
 * Every state opens the app when tapped.
 */
object WidgetUpdater {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** What the widget shows. */
    internal sealed interface Content {
        /** The running rest, shown under any signed-in state. */
        val rest: RestState?

        data object SignedOut : Content {
            override val rest: RestState? get() = null
        }
        data class InProgress(val planName: String?, override val rest: RestState?) : Content
        data class Today(val planNames: List<String>, override val rest: RestState?) : Content
        data class Empty(override val rest: RestState?) : Content
    }

    /**
     * Redraws the widget in the background; safe from any thread, and before the container
     * exists (the refresh is then skipped).
     */
    fun refresh(context: Context) {
        val app = context.applicationContext ?: context
        scope.launch { runCatching { refreshNow(app) } }
    }

    /**
     * Reads the data off the main thread and pushes the views from the calling thread. Does
     * nothing while the application's container is not set or no widget is placed.
     */
    suspend fun refreshNow(context: Context) {
        val app = context.applicationContext ?: context
        val content = withContext(Dispatchers.IO) { read(app) } ?: return
        push(app, content)
    }

    private suspend fun read(app: Context): Content? {
        // The container's own init already refreshes (from the rest state) before onCreate sets it.
        val container = (app as? TtfApplication)?.containerOrNull ?: return null
        if (!container.session.isSignedIn) return Content.SignedOut
        val rest = container.rest.state.value
        val open = container.store.unfinishedWorkout()
        if (open != null) return Content.InProgress(open.planName, rest)
        val today = container.workouts.today(LocalDate.now()).plans
        return if (today.isNotEmpty()) Content.Today(today.map { it.name }, rest) else Content.Empty(rest)
    }

    private fun push(app: Context, content: Content) {
        val manager = AppWidgetManager.getInstance(app) ?: return
        val ids = manager.getAppWidgetIds(ComponentName(app, TodayWidgetProvider::class.java))
        if (ids == null || ids.isEmpty()) return
        manager.updateAppWidget(ids, views(app, content))
    }

    internal fun views(app: Context, content: Content): RemoteViews {
        val views = RemoteViews(app.packageName, R.layout.widget_today)
        val open = PendingIntent.getActivity(
            app,
            0,
            app.packageManager.getLaunchIntentForPackage(app.packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        views.setOnClickPendingIntent(R.id.widget_root, open)
        views.setOnClickPendingIntent(R.id.widget_action, open)

        // title, label, action (null hides the action)
        val (title, label, action) = when (content) {
            Content.SignedOut -> Triple(app.getString(R.string.app_name), app.getString(R.string.widget_signed_out), null)
            is Content.InProgress -> Triple(
                app.getString(R.string.widget_in_progress),
                content.planName?.takeIf { it.isNotBlank() } ?: app.getString(R.string.widget_free_workout),
                app.getString(R.string.widget_resume),
            )
            is Content.Today -> Triple(
                app.getString(R.string.widget_today),
                content.planNames.joinToString(" · "),
                app.getString(R.string.widget_start),
            )
            is Content.Empty -> Triple(app.getString(R.string.widget_today), app.getString(R.string.widget_nothing), null)
        }
        views.setTextViewText(R.id.widget_title, title)
        views.setTextViewText(R.id.widget_label, label)
        if (action != null) {
            views.setTextViewText(R.id.widget_action, action)
            views.setViewVisibility(R.id.widget_action, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.widget_action, View.GONE)
        }

        val rest = content.rest
        val left = rest?.let { it.endsAtMillis - System.currentTimeMillis() } ?: 0L
        if (rest != null && left > 0) {
            views.setTextViewText(R.id.widget_rest_label, app.getString(R.string.widget_rest))
            // The Chronometer counts on the elapsed-realtime clock, so the wall-clock end is moved onto it.
            views.setChronometer(R.id.widget_rest_chrono, SystemClock.elapsedRealtime() + left, null, true)
            views.setChronometerCountDown(R.id.widget_rest_chrono, true)
            views.setViewVisibility(R.id.widget_rest_row, View.VISIBLE)
        } else {
            views.setChronometer(R.id.widget_rest_chrono, SystemClock.elapsedRealtime(), null, false)
            views.setViewVisibility(R.id.widget_rest_row, View.GONE)
        }
        return views
    }
}
