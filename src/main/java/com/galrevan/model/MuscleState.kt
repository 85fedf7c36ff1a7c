/*
 * How one group id relates to a MuscleSelection, as computed by muscleState.
 */
package com.galrevan.model

enum class MuscleState { NONE, MAIN, SECONDARY }
