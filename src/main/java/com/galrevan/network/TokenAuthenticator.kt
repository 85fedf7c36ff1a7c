package com.galrevan.network

import java.io.IOException
import kotlinx.serialization.json.Json
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * One-shot refresh-on-401 for OkHttp traffic, reusing [SessionManager]'s
 * single-flight refresh and its Rejected/Unavailable split.
 *
 * Loop safety:
 *  - `/auth/` paths never re-enter
 *  - ONE actual retry per call: a response with `priorResponse != null`
 *    already went through this authenticator once
 *  - categorical path: Rejected → [SessionManager.rejectSession] while still
 *    signed in; Unavailable → no retry, the unauthed request fails naturally
 */
class TokenAuthenticator(
    private val session: SessionManager,
    private val json: Json,
) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // 401s from auth endpoints are returned as-is, so a refresh never recurses into itself.
        if (response.request.url.encodedPath.contains("/auth/")) return null
        if (response.priorResponse != null) return null

        // A missing header gives null, which accepts whatever token is already in memory.
        val failedToken = response.request.header("Authorization")?.removePrefix("Bearer ")
        return when (val refreshed = session.refresh(failedToken)) {
            is SessionManager.Refreshed.Token -> response.request.withBearer(refreshed.value)

            SessionManager.Refreshed.Rejected -> {
                // The credentials are dead: end the session once.
                if (session.isSignedIn) session.rejectSession()
                null
            }

            // Returning null hands the 401 back to the caller; the stored session is kept.
            SessionManager.Refreshed.Unavailable -> null
        }
    }
}
