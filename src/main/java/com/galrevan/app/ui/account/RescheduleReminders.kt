package com.galrevan.app.ui.account

import com.galrevan.app.TtfApplication

/**
 * Reschedules the app's reminders with the scheduler's default arguments.
 */
internal suspend fun rescheduleReminders(app: TtfApplication) =
    app.container.reminders.reschedule()
