package com.galrevan.model

import kotlin.math.ceil
import kotlin.math.roundToInt

const val DEFAULT_REST_SECONDS = 90

// A positive value wins; otherwise fall back to DEFAULT_REST_SECONDS.
fun restDuration(seconds: Int?): Int = seconds?.takeIf { it > 0 } ?: DEFAULT_REST_SECONDS

// Wall-clock based: the end is a fixed instant and remaining is derived from it
// rather than decremented.
fun startRest(workoutId: Int, seconds: Int, nowMillis: Long): RestState =
    RestState(workoutId = workoutId, endsAtMillis = nowMillis + seconds.coerceAtLeast(1) * 1000L,
        totalSeconds = seconds.coerceAtLeast(1))

fun addRest(state: RestState, seconds: Int, nowMillis: Long): RestState {
    // Extend from whichever is later: now (timer already expired) or the existing end.
    val base = maxOf(nowMillis, state.endsAtMillis)
    val newEnd = base + seconds * 1000L
    // Total only grows and is rounded up to whole seconds, so an end 30 s away plus 60 gives 90.
    val newTotal = maxOf(state.totalSeconds, ceil((newEnd - nowMillis) / 1000.0).roundToInt())
    return state.copy(endsAtMillis = newEnd, totalSeconds = newTotal)
}

fun remainingSeconds(state: RestState, nowMillis: Long): Int {
    val millis = state.endsAtMillis - nowMillis
    // Partial seconds round up, so 1500 ms left shows 2; past the end shows 0.
    return ceil(millis / 1000.0).toLong().coerceAtLeast(0L).toInt()
}

fun formatClock(totalSeconds: Int): String {
    val s = totalSeconds.coerceAtLeast(0)
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // Hours appear only when nonzero: 3725 gives 1:02:05, 125 gives 02:05.
    return if (h > 0) "%d:%02d:%02d".format(h, m, sec) else "%02d:%02d".format(m, sec)
}
