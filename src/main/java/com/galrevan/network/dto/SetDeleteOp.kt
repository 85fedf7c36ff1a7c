package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Push operation that deletes a whole set. */
@Serializable
@SerialName("set.delete")
data class SetDeleteOp(
    @SerialName("op_id") override val opId: String,
    val uuid: String,
) : PushOperation
