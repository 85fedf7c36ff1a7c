package com.galrevan.app.reminders

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.sync.ReminderKind
import java.time.Instant
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fires for the alarms that [ReminderScheduler] arms ([ACTION_REMINDER]) and for the
 * notification's snooze button ([ACTION_SNOOZE]).
 *
 * A reminder posts its notification, forgets the snooze that fired (if it was one) and arms the
 * next reminder: only one alarm is armed at a time, so the chain stops unless this re-arms it.
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext ?: context
        val scheduler = (app as? TtfApplication)?.containerOrNull?.reminders ?: return
        val extras = ReminderScheduler.Extras.from(intent)
        when (intent.action) {
            ACTION_REMINDER -> {
                // Reminders switched off since the alarm was armed: nothing to show.
                if (scheduler.enabled) notify(app, extras)
                if (extras.snoozed) scheduler.clearSnooze()
                // An alarm that fires a little early must not re-arm itself: the next one is
                // looked for after the moment this one was due. A snooze is not early: its kind is
                // NOW whatever it snoozed, so it re-arms from the moment it fires.
                val due = Instant.ofEpochMilli(extras.occurrenceMillis).minus(extras.kind.before)
                val now = ZonedDateTime.now().let { if (!extras.snoozed && due.isAfter(it.toInstant())) due.atZone(it.zone) else it }
                val pending: PendingResult? = goAsync()
                scope.launch {
                    try {
                        scheduler.reschedule(now)
                    } catch (e: Exception) {
                        // The next app start or sync re-arms the reminders.
                    } finally {
                        pending?.finish()
                    }
                }
            }
            ACTION_SNOOZE -> {
                scheduler.snooze(extras.planId, extras.planName, extras.time, extras.occurrenceMillis)
                manager(app).cancel(TAG, extras.planId)
            }
        }
    }

    private fun notify(context: Context, extras: ReminderScheduler.Extras) {
        val manager = manager(context)
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL, context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
        val title = when (extras.kind) {
            ReminderKind.EARLY -> R.string.reminder_early_title
            ReminderKind.SOON -> R.string.reminder_soon_title
            ReminderKind.NOW -> R.string.reminder_title
        }
        val open = PendingIntent.getActivity(
            context,
            0,
            context.packageManager.getLaunchIntentForPackage(context.packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // One snooze intent per plan, carrying the reminder's own extras.
        val snooze = PendingIntent.getBroadcast(
            context,
            extras.planId,
            extras.putInto(Intent(context, ReminderReceiver::class.java).setAction(ACTION_SNOOZE)),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = Notification.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_rest)
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(R.string.reminder_text, extras.planName, extras.time))
            .setContentIntent(open)
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_REMINDER)
            .addAction(
                Notification.Action.Builder(
                    Icon.createWithResource(context, R.drawable.ic_stat_rest),
                    context.getString(R.string.reminder_snooze),
                    snooze,
                ).build(),
            )
            .build()
        // Tagged per plan: the early, soon and now reminders of one plan replace each other.
        manager.notify(TAG, extras.planId, notification)
    }

    private fun manager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /** The action [ReminderScheduler] arms its alarms with. */
        const val ACTION_REMINDER = "com.galrevan.app.REMINDER"
        const val ACTION_SNOOZE = "com.galrevan.app.REMINDER_SNOOZE"
        const val CHANNEL = "reminder_channel"
        /** Notification tag; the id is the plan id. */
        const val TAG = "reminder"

        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
