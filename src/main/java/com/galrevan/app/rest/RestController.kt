package com.galrevan.app.rest

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import com.galrevan.app.R
import com.galrevan.model.RestState
import com.galrevan.model.addRest
import com.galrevan.model.formatClock
import com.galrevan.model.remainingSeconds
import com.galrevan.model.startRest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The one rest timer of the app, shared by the workout screen, the rest pill and the widget.
 *
 * The end is a wall-clock instant ([RestState.endsAtMillis]), so nothing has to count down in
 * memory. While a rest runs, an ongoing notification shows it; an alarm at the end (exact where
 * allowed, inexact otherwise) reaches [RestReceiver], which ends the rest and posts the "rest
 * over" notification even while the app is in the background.
 *
 * Every public function is thread-safe: `skip` is also called from an OkHttp thread when a
 * forced sign-out wipes the local data.
 */
class RestController(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private val alarms: AlarmManager = this.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notifications: NotificationManager =
        this.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Guards every state change together with its notification and alarm. */
    private val lock = Any()

    private val _state = MutableStateFlow<RestState?>(null)

    /** The running rest, or null when none runs. */
    val state: StateFlow<RestState?> = _state.asStateFlow()

    // No replay: a completion that nobody collects is dropped.
    private val _completions = MutableSharedFlow<Int>(extraBufferCapacity = 16)

    /** Emits the workout id each time a rest comes to its end (not when it is skipped). */
    val completions: Flow<Int> = _completions.asSharedFlow()

    /** Starts a rest of [seconds] for [workoutId], replacing any rest that runs. */
    fun start(workoutId: Int, seconds: Int) {
        synchronized(lock) {
            val rest = startRest(workoutId, seconds, now())
            _state.value = rest
            notifications.cancel(NOTIFY_DONE)
            showRunning(rest)
            armEnd(rest)
        }
    }

    /** Adds [seconds] to the running rest; does nothing when none runs. */
    fun addTime(seconds: Int) {
        synchronized(lock) {
            val current = _state.value ?: return
            val rest = addRest(current, seconds, now())
            _state.value = rest
            showRunning(rest)
            armEnd(rest)
        }
    }

    /** Stops the rest without completing it: no "rest over" notification, no completion. */
    fun skip() {
        synchronized(lock) {
            _state.value = null
            clear()
        }
    }

    /**
     * Ends the running rest and emits its workout id on [completions].
     *
     * [notify] posts the "rest over" notification: true when the end alarm fired (the app may be
     * in the background), false when the workout screen saw its countdown reach zero itself.
     * Does nothing when no rest runs, so the screen and the alarm can both call it.
     */
    fun finish(notify: Boolean) {
        val ended = synchronized(lock) {
            val current = _state.value ?: return
            _state.value = null
            clear()
            if (notify) showDone()
            current
        }
        _completions.tryEmit(ended.workoutId)
    }

    /**
     * The end alarm fired. With no rest in memory (the process was restarted during the rest), the
     * leftover ongoing notification is replaced by the "rest over" one.
     */
    internal fun alarmFired() {
        synchronized(lock) {
            if (_state.value == null) {
                clear()
                showDone()
                return
            }
        }
        finish(true)
    }

    // ---- internals, called with the lock held ------------------------------

    private fun now(): Long = System.currentTimeMillis()

    private fun clear() {
        alarms.cancel(endIntent())
        notifications.cancel(NOTIFY_RUNNING)
    }

    private fun showRunning(rest: RestState) {
        ensureChannels()
        val remaining = remainingSeconds(rest, now())
        val notification = Notification.Builder(context, CHANNEL_RUNNING)
            .setSmallIcon(R.drawable.ic_stat_rest)
            .setContentTitle(context.getString(R.string.rest_title))
            .setContentText(context.getString(R.string.rest_remaining, formatClock(remaining)))
            .setContentIntent(openApp())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_PROGRESS)
            // The system chronometer keeps counting down even when the process is gone.
            .setWhen(rest.endsAtMillis)
            .setShowWhen(true)
            .setUsesChronometer(true)
            .setChronometerCountDown(true)
            .addAction(action(R.string.rest_add, ACTION_ADD, REQUEST_ADD))
            .addAction(action(R.string.rest_skip, ACTION_SKIP, REQUEST_SKIP))
            .build()
        notifications.notify(NOTIFY_RUNNING, notification)
    }

    private fun showDone() {
        ensureChannels()
        val notification = Notification.Builder(context, CHANNEL_DONE)
            .setSmallIcon(R.drawable.ic_stat_rest)
            .setContentTitle(context.getString(R.string.rest_done_title))
            .setContentText(context.getString(R.string.rest_done_text))
            .setContentIntent(openApp())
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_REMINDER)
            .build()
        notifications.notify(NOTIFY_DONE, notification)
    }

    private fun armEnd(rest: RestState) {
        // The same request code and action replace the alarm of the previous end.
        val intent = endIntent()
        val canExact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()
        if (canExact) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rest.endsAtMillis, intent)
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rest.endsAtMillis, intent)
        }
    }

    private fun endIntent(): PendingIntent {
        val intent = Intent(context, RestReceiver::class.java).setAction(ACTION_END)
        return PendingIntent.getBroadcast(
            context, REQUEST_END, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun action(title: Int, action: String, requestCode: Int): Notification.Action {
        val intent = Intent(context, RestReceiver::class.java).setAction(action)
        val pending = PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return Notification.Action.Builder(
            Icon.createWithResource(context, R.drawable.ic_stat_rest), context.getString(title), pending,
        ).build()
    }

    private fun openApp(): PendingIntent = PendingIntent.getActivity(
        context,
        0,
        context.packageManager.getLaunchIntentForPackage(context.packageName),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    private fun ensureChannels() {
        // Creating an existing channel again only updates its name.
        notifications.createNotificationChannel(
            NotificationChannel(
                CHANNEL_RUNNING, context.getString(R.string.rest_channel_running), NotificationManager.IMPORTANCE_LOW,
            ),
        )
        notifications.createNotificationChannel(
            NotificationChannel(
                CHANNEL_DONE, context.getString(R.string.rest_channel_done), NotificationManager.IMPORTANCE_HIGH,
            ),
        )
    }

    companion object {
        const val CHANNEL_RUNNING = "rest_channel_running"
        const val CHANNEL_DONE = "rest_channel_done"

        const val NOTIFY_RUNNING = 4101
        const val NOTIFY_DONE = 4102

        const val ACTION_ADD = "com.galrevan.app.rest.ADD"
        const val ACTION_SKIP = "com.galrevan.app.rest.SKIP"
        const val ACTION_END = "com.galrevan.app.rest.END"

        /** What the notification's add action adds, as the workout screen's button does. */
        const val ADD_SECONDS = 30

        private const val REQUEST_ADD = 4111
        private const val REQUEST_SKIP = 4112
        private const val REQUEST_END = 4113
    }
}
