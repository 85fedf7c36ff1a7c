/*
 * Immutable exercise record with value equality and copy(); callers must pass the first seven
 * fields, while the rest have defaults, such as deleted false and bodyweightRatio 1.0.
 */
package com.galrevan.sync

data class LocalExercise(
    val id: Int,
    val name: String,
    val names: Map<String, String>,
    val unitType: String,
    val isBodyweight: Boolean,
    val mainMuscleId: Int?,
    val equipment: String,
    val deleted: Boolean = false,
    val isCustom: Boolean = false,
    val description: String = "",
    val difficulty: String = "beginner",
    val movementType: String = "compound",
    val mechanics: String = "push",
    val secondaryMuscleIds: List<Int> = emptyList(),
    val bodyweightRatio: Double = 1.0
)
