package com.galrevan.network

import com.galrevan.network.dto.TokenOut

/**
 * Outcome of a token-refresh attempt, as reported by the injected refresher.
 *
 * [Rejected] and [Unavailable] are kept apart so that a failed network call
 * does not end the session.
 */
sealed interface RefreshResult {
    /** Refresh succeeded; [tokens] carries the new access + refresh tokens. */
    data class Success(val tokens: TokenOut) : RefreshResult

    /** Server explicitly rejected the refresh token — the session is genuinely dead. */
    data object Rejected : RefreshResult

    /** Couldn't reach the server at all — says nothing about the session itself. */
    data object Unavailable : RefreshResult
}
