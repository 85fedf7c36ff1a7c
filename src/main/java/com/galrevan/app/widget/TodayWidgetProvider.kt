package com.galrevan.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The "today" home-screen widget; [WidgetUpdater] draws every placed instance at once. */
class TodayWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Room is read off the main thread; goAsync keeps the process alive until the views are
        // pushed. It is null when onUpdate is called directly rather than from a broadcast.
        val pending: PendingResult? = goAsync()
        scope.launch {
            try {
                WidgetUpdater.refreshNow(context)
            } catch (e: Exception) {
                // The widget keeps its previous views.
            } finally {
                pending?.finish()
            }
        }
    }

    private companion object {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
