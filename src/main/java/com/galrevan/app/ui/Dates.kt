/*
 * Turns ISO dates and weekday numbers into text in a language tag's locale, which is rebuilt on
 * each call.
 */
package com.galrevan.app.ui

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale

/** Formats an ISO yyyy-MM-dd date in the given locale. */
fun formatDay(isoDate: String, language: String, short: Boolean = false): String {
    val locale = Locale.forLanguageTag(language)
    val date = LocalDate.parse(isoDate)
    // Short gives only the abbreviated weekday; otherwise weekday, day and month name, with no
    // year.
    val pattern = if (short) "EEE" else "EEEE d MMMM"
    return DateTimeFormatter.ofPattern(pattern, locale).format(date)
}

fun formatShortDate(isoDate: String, language: String): String =
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        .withLocale(Locale.forLanguageTag(language))
        .format(LocalDate.parse(isoDate))

/**
 * Clamping maps 0 to Monday and 9 to Sunday instead of letting DayOfWeek.of throw.
 */
fun weekdayShort(day: Int, language: String): String =
    DayOfWeek.of(day.coerceIn(1, 7)).getDisplayName(TextStyle.SHORT, Locale.forLanguageTag(language))
