/*
 * Holds a muscle's numeric id and name as an immutable value.
 */
package com.galrevan.data.db

data class MuscleEntity(
    val id: Int,
    val name: String,
)
