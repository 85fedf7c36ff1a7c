package com.galrevan.app.ui.exercises

import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOut

private const val PAGE = 50

// Reduces a list row to the base exercise fields it carries.
fun ExerciseListOut.base() = ExerciseOut(id, name, unitType, isBodyweight, mainMuscle, equipment)
