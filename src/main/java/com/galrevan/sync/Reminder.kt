package com.galrevan.sync

import java.time.LocalTime
import java.time.ZonedDateTime

/** One scheduled local notification. */
data class Reminder(
    val planId: Int,
    val planName: String,
    val time: LocalTime,
    val kind: ReminderKind,
    /** When to post the notification. */
    val at: ZonedDateTime,
    /** The workout occurrence this reminds about. */
    val occurrence: ZonedDateTime,
)
