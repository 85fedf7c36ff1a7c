/*
 * One recorded set: repetitions, optional load, duration and unit, warmup flag and tempo, which
 * defaults to Tempo.NONE.
 */
package com.galrevan.model

data class LoggedSet(
    val id: Int,
    val uuid: String,
    val repCount: Int,
    val load: Double?,
    val durationSeconds: Int?,
    val isWarmup: Boolean,
    val unit: String?,
    val tempo: Tempo = Tempo.NONE,
)
