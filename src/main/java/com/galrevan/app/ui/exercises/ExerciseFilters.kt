/*
 * Holds the exercise list's filter choices as one immutable value, and derives count and active
 * from the fields on each read.
 */
package com.galrevan.app.ui.exercises

data class ExerciseFilters(
    val customOnly: Boolean = false,
    val muscleId: Int? = null,
    val equipment: String? = null,
    val difficulty: String? = null,
    val movementType: String? = null,
    val mechanics: String? = null,
    val unitType: String? = null,
    val secondaryMuscleId: Int? = null
) {
    /**
     * A true customOnly and each non-null field add one, so customOnly with muscleId 3 gives 2.
     */
    val count: Int get() = listOf(customOnly, muscleId != null, equipment != null,
        difficulty != null, movementType != null, mechanics != null,
        unitType != null, secondaryMuscleId != null).count { it }
    val active: Boolean get() = count > 0
}
