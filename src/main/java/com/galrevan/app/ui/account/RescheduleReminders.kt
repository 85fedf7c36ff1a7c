package com.galrevan.app.ui.account

/**
 * Reschedules the app's reminders with the scheduler's default arguments.
 */
internal suspend fun rescheduleReminders(reminderContext: com.galrevan.app.TtfApplication) =
    reminderContext.container.reminders.reschedule()
