/*
 * Result of muscleMapLayout: the group assigned to each body part, plus groups that matched no
 * region or lost their region to an earlier group.
 */
package com.galrevan.model

data class MuscleMapLayout(val owner: Map<Part, MuscleGroup>, val unplaced: List<MuscleGroup>)
