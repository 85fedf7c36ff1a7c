/*
 * A muscle group with an integer id and a name that muscleMapLayout matches against body regions.
 */
package com.galrevan.model

data class MuscleGroup(val id: Int, val name: String)
