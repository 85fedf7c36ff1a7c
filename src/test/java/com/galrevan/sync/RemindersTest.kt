/*
 * Checks Reminders.next, which picks from a set of plans the next reminder still ahead of a given
 * time, starting from a Monday at 06:00 in Paris time. The earliest kind still ahead wins, and
 * next week's session is used once today's has passed.
 */
package com.galrevan.sync

import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RemindersTest {
    private val monday = ZonedDateTime.of(2026, 12, 14, 6, 0, 0, 0, ZoneId.of("Europe/Paris"))
    /**
     * Row i of the plan uses exercise 1 at order i; day 1 matches the Monday used here.
     */
    private fun plan(days: List<Int>, time: String?, rows: Int = 1, deleted: Boolean = false) =
        LocalPlan(1, "Legs", days, List(rows) { LocalPlanRow(it, 1, it) }, deleted, time)

    @Test
    fun theNextReminderIsTheEarliestKindStillAhead() {
        // A 20:00 session seen from 06:00 gives an EARLY reminder at 12:00, eight hours ahead of
        // it.
        val early = Reminders.next(listOf(plan(listOf(1), "20:00")), monday)!!
        assertEquals(ReminderKind.EARLY, early.kind)
        assertEquals(monday.withHour(12), early.at)

        // At 17:45 the early time has passed, so the NOW reminder at 18:00 comes next.
        val now = Reminders.next(listOf(plan(listOf(1), "18:00")), monday.withHour(17).withMinute(45))!!
        assertEquals(ReminderKind.NOW, now.kind)
        assertEquals(monday.withHour(18), now.at)

        // Past today's session, the same weekday next week comes next.
        val nextWeek = Reminders.next(listOf(plan(listOf(1), "18:00")), monday.withHour(19))!!
        assertEquals(monday.plusDays(7).withHour(10), nextWeek.at)
    }

    @Test
    fun plansWithoutTimeRowsOrDaysOrDeletedGiveNoReminder() {
        // A missing time, no rows, no days, a deleted plan and the unparsable "8pm" each give no
        // reminder.
        val plans = listOf(plan(listOf(1), null), plan(listOf(1), "20:00", rows = 0), plan(emptyList(), "20:00"),
            plan(listOf(1), "20:00", deleted = true), plan(listOf(1), "8pm"))
        assertNull(Reminders.next(plans, monday))
    }
}
