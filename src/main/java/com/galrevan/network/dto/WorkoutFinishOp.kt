/*
 * Push operation with serial name "workout.finish" for the workout with this uuid; a missing
 * ended_at decodes as null.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("workout.finish")
data class WorkoutFinishOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
    @SerialName("ended_at") val endedAt: String? = null,
) : PushOperation
