/*
 * Outcome of reading a duration: empty input, invalid input, or a whole number of seconds.
 */
package com.galrevan.model

sealed interface ParsedDuration {
    data object Empty : ParsedDuration
    data object Invalid : ParsedDuration
    data class Seconds(val value: Int) : ParsedDuration
}
