/*
 * Holds one exercise row as an immutable value. Every field after deleted has a default, so
 * callers may pass only the first eight.
 */
package com.galrevan.data.db

/**
 * namesJson and secondaryJson are kept as raw JSON text; secondaryJson defaults to an empty array.
 */
data class ExerciseEntity(
    val id: Int,
    val name: String,
    val namesJson: String,
    val unitType: String,
    val isBodyweight: Boolean,
    val mainMuscleId: Int?,
    val equipment: String,
    val deleted: Boolean,
    val isCustom: Boolean = false,
    val description: String = "",
    val difficulty: String = "beginner",
    val movementType: String = "compound",
    val mechanics: String = "push",
    val secondaryJson: String = "[]",
    val bodyweightRatio: Double = 1.0,
)
