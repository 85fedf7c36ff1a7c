/*
 * Push operation with serial name "workout.delete", identifying by uuid the workout to delete.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("workout.delete")
data class WorkoutDeleteOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
) : PushOperation
