package com.galrevan.app.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrevan.app.TtfApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Re-arms the reminder alarm when alarms were lost or point at the wrong instant: after a boot,
 * an app update, a change of clock or time zone, and when the exact-alarm permission changes.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action !in ACTIONS) return
        val scheduler = (context.applicationContext as? TtfApplication)?.containerOrNull?.reminders ?: return
        val pending: PendingResult? = goAsync()
        scope.launch {
            try {
                scheduler.reschedule()
            } catch (e: Exception) {
                // The next app start or sync re-arms the reminders.
            } finally {
                pending?.finish()
            }
        }
    }

    private companion object {
        val ACTIONS = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_TIME_CHANGED, // android.intent.action.TIME_SET
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED",
        )
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
