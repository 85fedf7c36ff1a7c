/*
 * Holds one ticket as decoded from JSON, with its text, state, vote counts and the current user's
 * relation to it.
 */
package com.galrevan.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to these properties through SerialName. Only closedAt and myVote have
 * defaults, so they may be missing; any other missing key makes decoding fail.
 */
@Serializable
data class TicketOut(
    val id: Int,
    val type: String,
    val title: String,
    val description: String,
    val state: String,
    @SerialName("is_public") val isPublic: Boolean,
    @SerialName("created_at") val createdAt: String,
    @SerialName("closed_at") val closedAt: String? = null,
    @SerialName("dev_response") val devResponse: String,
    @SerialName("is_mine") val isMine: Boolean,
    @SerialName("up_votes") val upVotes: Int,
    @SerialName("down_votes") val downVotes: Int,
    @SerialName("my_vote") val myVote: String? = null,
    @SerialName("can_vote") val canVote: Boolean,
)
