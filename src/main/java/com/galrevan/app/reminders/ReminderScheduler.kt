/*
 * Schedules one reminder broadcast for the next planned reminder and one for a pending snooze,
 * both delivered to ReminderReceiver through AlarmManager. The two alarms differ only by request
 * code. Snooze details are also saved in private preferences, because reschedule cancels both
 * alarms and rebuilds the snooze from those stored values. Extras is the shared format: it writes
 * fields into the Intent when an alarm is armed and reads them back from the Intent on delivery.
 */
package com.galrevan.app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.galrevan.sync.LocalStore
import com.galrevan.sync.Reminder
import com.galrevan.sync.ReminderKind
import com.galrevan.sync.Reminders
import java.time.ZonedDateTime

/**
 * Owns the alarm itself: pushes the next reminder to [AlarmManager] and keeps a
 * pending snooze in preferences so it can be re-armed.
 *
 * On Android 12+ `canScheduleExactAlarms` is checked before every set, and the
 * alarm degrades to an inexact one that still fires while idle when exact alarms
 * are not permitted.
 */
class ReminderScheduler(
    private val context: Context,
    private val store: LocalStore,
) {
    private val alarms: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Holds the enabled flag and the stored snooze fields, so both survive process restarts and
     * can be read again by rearmSnooze.
     */
    private val prefs = context.getSharedPreferences("ttf_reminders", Context.MODE_PRIVATE)

    /**
     * Defaults to true when the flag has never been written. Changing it does not cancel or re-arm
     * alarms, so callers must call reschedule afterwards.
     */
    var enabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_ENABLED, value).apply()

    /**
     * Cancels the current alarms, recomputes the next firing from the current
     * local plans and re-arms the alarm. Does nothing further when disabled.
     */
    suspend fun reschedule(now: ZonedDateTime = ZonedDateTime.now()) {
        // Cancelling before the enabled check means a disabled scheduler ends with no alarm at
        // all. When enabled, any stale next alarm is removed before the new one is set.
        cancel()

        if (!enabled) return

        // A null result arms nothing in the next slot, but a stored snooze is still re-armed
        // below.
        val next = Reminders.next(store.plans(), now)
        if (next != null) {
            schedule(next, requestCode = SLOT_NEXT)
        }

        // Re-arm a pending snooze if there's one queued.
        rearmSnooze(now)
    }

    /**
     * The cancel intents carry no extras. They still match the armed ones because PendingIntent
     * matching ignores extras and compares action, component and request code. The stored snooze
     * values are kept.
     */
    fun cancel() {
        alarms.cancel(pending(extras = null, requestCode = SLOT_NEXT))
        alarms.cancel(pending(extras = null, requestCode = SLOT_SNOOZE))
    }

    /** Schedules a one-shot reminder at +[SNOOZE_MINUTES] for the given plan. */
    fun snooze(planId: Int, planName: String, time: String, occurrenceMillis: Long, now: Long = System.currentTimeMillis()) {
        if (!enabled) return
        // With SNOOZE_MINUTES at 30 this is now plus 1,800,000 ms.
        val at = now + SNOOZE_MINUTES * 60_000L
        prefs.edit()
            .putInt(KEY_S_PLAN, planId)
            .putString(KEY_S_NAME, planName)
            .putString(KEY_S_TIME, time)
            .putLong(KEY_S_OCCURRENCE, occurrenceMillis)
            .putLong(KEY_S_AT, at)
            .apply()
        arm(at, pending(snoozeExtras(planId, planName, time, occurrenceMillis), SLOT_SNOOZE))
    }

    /**
     * Only forgets the stored snooze. An alarm that is already armed stays until cancel runs.
     */
    fun clearSnooze() {
        prefs.edit()
            .remove(KEY_S_PLAN).remove(KEY_S_NAME).remove(KEY_S_TIME)
            .remove(KEY_S_OCCURRENCE).remove(KEY_S_AT)
            .apply()
    }

    // ---- internals --------------------------------------------------------

    private fun rearmSnooze(now: ZonedDateTime) {
        // A value of 0 means no snooze is stored. The test covers both a missing snooze and an
        // expired one, and it clears preferences only when something was actually stored.
        val at = prefs.getLong(KEY_S_AT, 0L)
        if (at <= now.toInstant().toEpochMilli()) {
            if (at != 0L) clearSnooze()
            return
        }
        val extras = snoozeExtras(
            planId = prefs.getInt(KEY_S_PLAN, -1),
            name = prefs.getString(KEY_S_NAME, "") ?: "",
            time = prefs.getString(KEY_S_TIME, "") ?: "",
            occurrenceMillis = prefs.getLong(KEY_S_OCCURRENCE, 0L),
        )
        arm(at, pending(extras, SLOT_SNOOZE))
    }

    private fun schedule(reminder: Reminder, requestCode: Int) {
        val extras = Extras(
            planId = reminder.planId,
            planName = reminder.planName,
            time = reminder.time.toString(),
            kind = reminder.kind,
            occurrenceMillis = reminder.occurrence.toInstant().toEpochMilli(),
            snoozed = false,
        )
        arm(at = reminder.at.toInstant().toEpochMilli(), intent = pending(extras, requestCode))
    }

    private fun arm(at: Long, intent: PendingIntent) {
        // Below Android 12 no permission check exists, so exact alarms are always used there.
        val canExact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()
        if (canExact) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent)
        } else {
            // Exact alarms not permitted: fall back to an inexact alarm that still fires while idle.
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, intent)
        }
    }

    /**
     * A snoozed alarm is always delivered as kind NOW with snoozed set, whatever kind the original
     * reminder had.
     */
    private fun snoozeExtras(planId: Int, name: String, time: String, occurrenceMillis: Long) = Extras(
        planId = planId,
        planName = name,
        time = time,
        kind = ReminderKind.NOW,
        occurrenceMillis = occurrenceMillis,
        snoozed = true,
    )

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code, so re-arming a slot carries the latest values.
     */
    private fun pending(extras: Extras?, requestCode: Int): PendingIntent {
        val intent = Intent(context, ReminderReceiver::class.java).setAction(ReminderReceiver.ACTION_REMINDER)
        extras?.putInto(intent)
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    data class Extras(
        val planId: Int,
        val planName: String,
        val time: String,
        val kind: ReminderKind,
        val occurrenceMillis: Long,
        val snoozed: Boolean,
    ) {
        /**
         * The key strings here must stay identical to the ones read in from.
         */
        fun putInto(intent: Intent): Intent = intent
            .putExtra("plan_id", planId)
            .putExtra("plan_name", planName)
            .putExtra("time", time)
            .putExtra("kind", kind.name)
            .putExtra("occurrence", occurrenceMillis)
            .putExtra("snoozed", snoozed)

        companion object {
            // Missing extras fall back to -1, empty strings, 0 or false. An unknown or missing
            // kind name makes valueOf throw, and runCatching turns that into NOW.
            fun from(intent: Intent): Extras = Extras(
                planId = intent.getIntExtra("plan_id", -1),
                planName = intent.getStringExtra("plan_name").orEmpty(),
                time = intent.getStringExtra("time").orEmpty(),
                kind = runCatching { ReminderKind.valueOf(intent.getStringExtra("kind").orEmpty()) }
                    .getOrDefault(ReminderKind.NOW),
                occurrenceMillis = intent.getLongExtra("occurrence", 0L),
                snoozed = intent.getBooleanExtra("snoozed", false),
            )
        }
    }

    companion object {
        private const val KEY_ENABLED = "enabled"

        private const val KEY_S_PLAN = "snooze_plan"
        private const val KEY_S_NAME = "snooze_name"
        private const val KEY_S_TIME = "snooze_time"
        private const val KEY_S_OCCURRENCE = "snooze_occurrence"
        private const val KEY_S_AT = "snooze_at"

        /**
         * These two request codes are the only thing that separates the two alarms, so the next
         * reminder and a snooze can be armed at the same time without replacing each other.
         */
        private const val SLOT_NEXT = 7001
        private const val SLOT_SNOOZE = 7002

        const val SNOOZE_MINUTES = 30
    }
}
