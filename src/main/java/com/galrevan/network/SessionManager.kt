package com.galrevan.network

import com.galrevan.model.StoredSession
import com.galrevan.model.TokenStore
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.TokenOut
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Owns both halves of a signed-in session's credentials — the long-lived
 * refresh token (persisted) and the short-lived access token (memory-only)
 * — and the single-flight refresh that callers funnel expired/missing access
 * tokens through.
 */
class SessionManager(
    private val store: TokenStore,
    /** Runs the actual refresh round-trip and reports which [RefreshResult] it resolved to. */
    private val refresher: (RefreshIn) -> RefreshResult,
) {
    @Volatile
    var accessToken: String? = null
        private set

    /** Invoked after [rejectSession] has ended the session. */
    @Volatile
    var onSignedOut: (() -> Unit)? = null

    private val lock = ReentrantLock()

    /**
     * Checks the persisted refresh token, so this is true after a restart even while [accessToken]
     * is still null.
     */
    val isSignedIn: Boolean
        get() = store.load() != null

    /** Stores the refresh token and seeds the access token. */
    @Throws(IOException::class)
    fun start(tokens: TokenOut) {
        lock.withLock {
            store.save(StoredSession(tokens.refreshToken, tokens.deviceId))
            accessToken = tokens.accessToken
        }
    }

    /** Drops both credentials. Does not navigate anywhere. */
    fun signOut() {
        lock.withLock {
            store.clear()
            accessToken = null
        }
    }

    /**
     * Single-flight (locked) refresh. The `failedToken` check is what makes
     * concurrent demands safe: a caller whose request died with stale token
     * A, who wins the lock only after another caller already rotated A out
     * for B, finds B in memory and gets it — rather than triggering another
     * refresh.
     */
    @Throws(IOException::class)
    fun refresh(failedToken: String?): Refreshed = lock.withLock {
        // A null failedToken with a token in memory also returns that token without a round-trip.
        val current = accessToken
        if (current != null && current != failedToken) {
            Refreshed.Token(current)
        } else {
            // No stored refresh token means Rejected, without calling [refresher].
            val session = store.load()
            if (session == null) {
                Refreshed.Rejected
            } else {
                when (val result = refresher(RefreshIn(session.refreshToken))) {
                    is RefreshResult.Success -> {
                        // Persist the rotated refresh token before publishing the access token; if
                        // save throws, memory keeps the old token and the IOException propagates.
                        store.save(StoredSession(result.tokens.refreshToken, result.tokens.deviceId))
                        accessToken = result.tokens.accessToken
                        Refreshed.Token(result.tokens.accessToken)
                    }
                    // Neither outcome touches stored or in-memory credentials; ending the session
                    // is left to the caller.
                    RefreshResult.Rejected -> Refreshed.Rejected
                    RefreshResult.Unavailable -> Refreshed.Unavailable
                }
            }
        }
    }

    /** Ends the session after the server rejected it, then notifies [onSignedOut]. */
    fun rejectSession() {
        signOut()
        // Runs after signOut has released the lock.
        onSignedOut?.invoke()
    }

    sealed interface Refreshed {
        /** A usable access token. */
        data class Token(val value: String) : Refreshed

        /** The session is gone or the server denied the refresh token. */
        data object Rejected : Refreshed

        /** Couldn't reach the server — the session itself is unproven either way. */
        data object Unavailable : Refreshed
    }
}
