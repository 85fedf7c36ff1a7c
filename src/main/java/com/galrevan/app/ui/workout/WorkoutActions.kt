package com.galrevan.app.ui.workout

import com.galrevan.model.Entry
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetPatchIn

interface WorkoutActions {
    fun move(step: Int)
    /**
     * The transform gets the current Entry and returns the Entry that replaces it, so callers
     * change fields by copying.
     */
    fun update(transform: (Entry) -> Entry)
    fun logSet()
    fun undo()
    fun deleteWorkout()
    fun finish()
    /**
     * The length is in seconds; restDefault() gives the usual value to pass.
     */
    fun startRestTimer(seconds: Int)
    fun skipRest()
    fun returnToPlan()
    /** Adds extra time to the rest timer. */
    fun addRestTime(seconds: Int)
    /** Default rest length in seconds. */
    fun restDefault(): Int
    /** Suggestion for the current exercise, if any. */
    fun suggestion(): Double?
    /** Edits a logged set in place. */
    fun editSet(set: SetOut, changes: SetPatchIn)
    /** Deletes a logged set. */
    fun deleteSet(set: SetOut)
    /** Called when the rest period has ended. */
    fun restCompleted()
}
