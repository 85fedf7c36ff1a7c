package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Open a workout session. */
@SerialName("workout.create")
@Serializable
data class WorkoutCreateOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
    @SerialName("plan_id") val planId: Int? = null,
    @SerialName("started_at") val startedAt: String? = null,
) : PushOperation
