package com.galrevan.sync

import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.PushOperation
import com.galrevan.network.dto.SetCreateOp
import com.galrevan.network.dto.SetDeleteOp
import com.galrevan.network.dto.SetUpdateOp
import com.galrevan.network.dto.WorkoutCreateOp
import com.galrevan.network.dto.WorkoutDeleteOp
import com.galrevan.network.dto.WorkoutFinishOp
import com.galrevan.network.dto.WorkoutUpdateOp

/**
 * The name falls back to the default when language is null or its entry is missing or blank;
 * mainMuscle is null when the id is unset or absent from muscles.
 */
fun LocalExercise.toOut(muscles: Map<Int, String>, language: String? = null): ExerciseOut = ExerciseOut(
    id = id,
    name = language?.let { names[it]?.takeIf(String::isNotBlank) } ?: name,
    unitType = unitType,
    isBodyweight = isBodyweight,
    mainMuscle = mainMuscleId?.let { muscles[it] },
    equipment = equipment,
)

/**
 * A null mainMuscleId becomes 0, and isFavorite is always false because favorites are not part of
 * the local exercise.
 */
fun LocalExercise.toDetailOut(muscles: Map<Int, String>, language: String? = null): ExerciseDetailOut {
    val base = toOut(muscles, language)
    return ExerciseDetailOut(
        id = base.id, name = base.name, unitType = base.unitType,
        isBodyweight = base.isBodyweight, mainMuscle = base.mainMuscle, equipment = base.equipment,
        description = description, mainMuscleId = mainMuscleId ?: 0,
        secondaryMuscleIds = secondaryMuscleIds, difficulty = difficulty,
        movementType = movementType, mechanics = mechanics,
        bodyweightRatio = bodyweightRatio, isCustom = isCustom, isFavorite = false,
    )
}

/**
 * The list form keeps only the shared fields plus isCustom.
 */
fun LocalExercise.toListOut(muscles: Map<Int, String>, language: String? = null): ExerciseListOut {
    val base = toOut(muscles, language)
    return ExerciseListOut(
        id = base.id, name = base.name, unitType = base.unitType,
        isBodyweight = base.isBodyweight, mainMuscle = base.mainMuscle,
        equipment = base.equipment, isCustom = isCustom,
    )
}

/** The uuid of the row an operation targets. */
fun PushOperation.targetUuid(): String = when (this) {
    is WorkoutCreateOp -> uuid
    is WorkoutUpdateOp -> uuid
    is WorkoutFinishOp -> uuid
    is WorkoutDeleteOp -> uuid
    is SetCreateOp -> uuid
    is SetUpdateOp -> uuid
    is SetDeleteOp -> uuid
}
