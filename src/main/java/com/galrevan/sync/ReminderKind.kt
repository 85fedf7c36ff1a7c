package com.galrevan.sync

import java.time.Duration

/** The three reminders each planned workout gets. */
enum class ReminderKind(val before: Duration) {
    /**
     * Subtracted from the workout time; NOW posts at the start.
     */
    EARLY(Duration.ofHours(8)),
    SOON(Duration.ofMinutes(30)),
    NOW(Duration.ZERO),
}
