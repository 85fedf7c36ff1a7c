package com.galrevan.sync

import java.time.LocalTime
import java.time.ZonedDateTime

/**
 * Turns local plans into the next workout reminder.
 */
object Reminders {

    /** Parses a time of day, or null when unset or malformed. */
    fun parseTime(value: String?): LocalTime? =
        value?.takeIf { it.isNotBlank() }?.let { runCatching { LocalTime.parse(it) }.getOrNull() }

    /**
     * The earliest reminder across all [plans] that fires after [now],
     * looking at today and the eight days that follow.
     */
    fun next(plans: List<LocalPlan>, now: ZonedDateTime): Reminder? {
        // Plans are skipped when deleted, empty, without days, or with an unparsable time. Days
        // 0..8 give nine dates, so today's weekday appears twice and every weekday at least once.
        // The day check uses ISO numbering: Monday is 1 and Sunday is 7.
        return plans
            .asSequence()
            .filter { !it.deleted && it.rows.isNotEmpty() && it.scheduledDays.isNotEmpty() }
            .flatMap { plan ->
                val time = parseTime(plan.scheduledTime) ?: return@flatMap emptySequence()
                (0..8)
                    .asSequence()
                    .map { now.toLocalDate().plusDays(it.toLong()) }
                    .filter { it.dayOfWeek.value in plan.scheduledDays }
                    .flatMap { date ->
                        val occurrence = date.atTime(time).atZone(now.zone)
                        // For an 18:00 workout at 17:45, EARLY (10:00) and SOON (17:30) are
                        // already past, so the filter leaves NOW (18:00).
                        ReminderKind.entries.asSequence().map { kind ->
                            Reminder(
                                planId = plan.id,
                                planName = plan.name,
                                time = time,
                                kind = kind,
                                at = occurrence.minus(kind.before),
                                occurrence = occurrence,
                            )
                        }
                    }
            }
            .filter { it.at.isAfter(now) }
            .minByOrNull { it.at }
    }
}
