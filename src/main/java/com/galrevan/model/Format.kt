package com.galrevan.model

import java.text.NumberFormat
import java.util.Locale

/**
 * Formats a number for the given language tag, with at most two
 * fraction digits.
 */
fun formatNumber(
    value: Double,
    language: String,
): String {
    val formatter = NumberFormat.getNumberInstance(Locale.forLanguageTag(language))
    formatter.maximumFractionDigits = 2
    return formatter.format(value)
}

/** A count, formatted for the given language tag. */
fun formatNumber(value: Int, language: String): String = formatNumber(value.toDouble(), language)

/** m:ss, or h:mm:ss once past an hour. */
fun formatDuration(totalSeconds: Int): String {
    // Negative input clamps to 0:00.
    val s = maxOf(0, totalSeconds)
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // For example, 3725 seconds formats as 1:02:05 and 125 seconds as 2:05.
    return if (h > 0) {
        "%d:%02d:%02d".format(h, m, sec)
    } else {
        "%d:%02d".format(m, sec)
    }
}

/** The account unit as a short label ('lb'/'kg'). */
fun weightUnitLabel(unit: String?): String = if (unit == "imperial" || unit == "lb") "lb" else "kg"

/**
 * Parses the duration field's manual-entry grammar: m:ss (also m.ss or
 * m,ss) or plain seconds.
 */
fun parseDuration(raw: String): ParsedDuration {
    val text = raw.trim()
    if (text.isEmpty()) return ParsedDuration.Empty
    // The seconds part takes one or two digits and must be below 60, so 1:75 is invalid and 1.5
    // means 65 seconds.
    val minuteSecond = Regex("""^(\d+)[:.,](\d{1,2})$""").find(text)
    if (minuteSecond != null) {
        val seconds = minuteSecond.groupValues[2].toInt()
        if (seconds >= 60) return ParsedDuration.Invalid
        // Minutes too long for an Int, or whose total passes Int.MAX_VALUE, are rejected rather than overflowing.
        val total = minuteSecond.groupValues[1].toIntOrNull()?.let { it * 60L + seconds }
        return if (total != null && total <= Int.MAX_VALUE) ParsedDuration.Seconds(total.toInt()) else ParsedDuration.Invalid
    }
    if (text.matches(Regex("""^\d+$"""))) {
        // Digit strings too long for an Int are rejected rather than overflowing.
        return text.toIntOrNull()?.let { ParsedDuration.Seconds(it) } ?: ParsedDuration.Invalid
    }
    return ParsedDuration.Invalid
}
