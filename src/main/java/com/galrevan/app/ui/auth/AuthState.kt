package com.galrevan.app.ui.auth

import com.galrevan.network.dto.MeOut

/**
 * App authentication state.
 */
sealed interface AuthState {
    /**
     * Identity not yet determined; neither signed in nor signed out yet.
     */
    data object Loading : AuthState

    /** Signed in; carries the current identity. */
    data class SignedIn(val me: MeOut) : AuthState

    /** Not signed in. */
    data object SignedOut : AuthState

    /** The server could not be reached. */
    data object Unreachable : AuthState
}
