package com.galrevan.app.ui.progress

import com.galrevan.network.dto.HistoryWorkoutOut
import java.time.YearMonth

// Setters that write new values into remembered state of the progress screens.

internal fun setHistoryWorkouts(state: androidx.compose.runtime.MutableState<List<HistoryWorkoutOut>>, value: List<HistoryWorkoutOut>) { state.value = value }
internal fun setHistoryFilter(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
/**
 * The private setters can only be called from this file, while the internal ones are reachable
 * from the whole module.
 */
private fun setExerciseSelection(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
private fun setExerciseRange(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
private fun setCalendarMonth(state: androidx.compose.runtime.MutableState<YearMonth>, value: YearMonth) { state.value = value }
/**
 * Passing null clears the muscle selection.
 */
private fun setSelectedMuscle(state: androidx.compose.runtime.MutableState<Int?>, value: Int?) { state.value = value }
private fun setBodyweightPeriod(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
internal fun setBodyweightTarget(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
internal fun setBodyweightNote(state: androidx.compose.runtime.MutableState<String>, value: String) { state.value = value }
