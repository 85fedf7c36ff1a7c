package com.galrevan.app.ui.workout

import com.galrevan.model.Entry
import com.galrevan.model.LoggedSet
import com.galrevan.model.RestState
import com.galrevan.network.dto.BrokenRecordOut
import com.galrevan.network.dto.HistoryDetailOut
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.WorkoutOut

/** State of the workout screen. */
data class WorkoutUi(
    val workout: WorkoutOut? = null,
    val sets: List<SetOut> = emptyList(),
    val lastTime: List<LoggedSet> = emptyList(),
    /** Entry for the current exercise slot. */
    val entry: Entry = Entry(),
    val records: List<BrokenRecordOut> = emptyList(),
    val rest: RestState? = null,
    /** The set just logged. */
    val logged: LoggedNotice? = null,
    /** The workout summary. */
    val summary: HistoryDetailOut? = null,
    val loading: Boolean = true,
    /** An action is in flight. */
    val busy: Boolean = false,
    val error: String? = null,
    /** A log attempt failed. */
    val saveError: Boolean = false,
    /** Finishing the workout failed. */
    val finishError: Boolean = false,
    /** The session was deleted. */
    val deleted: Boolean = false,
)
