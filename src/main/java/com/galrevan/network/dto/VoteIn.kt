package com.galrevan.network.dto

import kotlinx.serialization.Serializable

/** A vote on a ticket: "up", "down" or "none". */
@Serializable
data class VoteIn(
    val value: String,
)
