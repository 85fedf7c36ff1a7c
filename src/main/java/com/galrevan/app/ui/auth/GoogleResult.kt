package com.galrevan.app.ui.auth

/**
 * Result of a Google Sign-In request through AndroidX Credential Manager. `Token` carries the
 * Google ID token; `Cancelled` means the user backed out; `Unavailable` covers every other failure
 * or a credential that is not a Google ID token.
 */
sealed interface GoogleResult {
    data class Token(val idToken: String) : GoogleResult
    /**
     * Distinct from Unavailable: only a cancellation exception produces it, never other credential
     * failures.
     */
    data object Cancelled : GoogleResult
    data object Unavailable : GoogleResult
}
