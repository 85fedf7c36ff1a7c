/*
 * Converts network DTOs into the model types the UI uses.
 */
package com.galrevan.app.ui

import com.galrevan.model.LoggedSet
import com.galrevan.model.Targets
import com.galrevan.model.Tempo
import com.galrevan.network.dto.PlanTargetsOut
import com.galrevan.network.dto.SetOut

/**
 * Arguments are positional and must follow LoggedSet's parameter order; missing tempo phases
 * become 0, so a set with no tempo data gives Tempo(0, 0, 0, 0).
 */
fun SetOut.toLogged(): LoggedSet = LoggedSet(
    id,
    uuid,
    repCount,
    load,
    durationSeconds,
    isWarmup,
    unit,
    Tempo(
        tempoEccentric ?: 0,
        tempoFirstPause ?: 0,
        tempoConcentric ?: 0,
        tempoSecondPause ?: 0,
    ),
)

fun PlanTargetsOut.toTargets(): Targets = Targets(
    sets = targetSets,
    reps = targetReps,
    load = targetLoad,
    rest = targetRest,
    durationSeconds = targetDurationSeconds,
)
