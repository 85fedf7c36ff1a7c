/*
 * A rest period for a workout, holding its absolute end time in milliseconds and its total length
 * in seconds.
 */
package com.galrevan.model

data class RestState(
    val workoutId: Int,
    val endsAtMillis: Long,
    val totalSeconds: Int,
)
