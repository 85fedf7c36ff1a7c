package com.galrevan.app.ui.auth

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galrevan.app.AppContainer
import com.galrevan.app.R
import com.galrevan.app.TtfApplication
import com.galrevan.app.ui.userMessage
import com.galrevan.app.ui.withLocale
import com.galrevan.network.RegistrationException
import com.galrevan.network.WebRegistration
import com.galrevan.network.dto.AuthRegisterIn
import com.galrevan.network.dto.GoogleTokenIn
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.network.dto.TokenOut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds auth state, a busy flag and a one-shot error message, each as a StateFlow for the UI.
 */
class AuthViewModel(app: Application) : AndroidViewModel(app) {
    private val container: AppContainer = (app as TtfApplication).container

    private val _state = MutableStateFlow<AuthState>(AuthState.Loading)
    val state: StateFlow<AuthState> = _state.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init {
        // When the session reports that it has ended, return to the signed-out state.
        container.session.onSignedOut = {
            container.wipeLocalData()
            container.me = null
            _state.value = AuthState.SignedOut
        }
        restore()
    }

    /** Re-checks the stored session (called at start-up, among others). */
    fun restore() {
        // Without a stored session, nothing is sent to the server.
        if (!container.session.isSignedIn) {
            _state.value = AuthState.SignedOut
            return
        }
        viewModelScope.launch {
            _state.value = AuthState.Loading
            // On failure, whether the session is still open decides between Unreachable and
            // SignedOut.
            _state.value = try {
                val me = container.api.me()
                signedIn(me)
                AuthState.SignedIn(me)
            } catch (_: Exception) {
                // Session still open: the server is unreachable; otherwise the
                // session was invalidated and the user is signed out.
                if (container.session.isSignedIn) AuthState.Unreachable else AuthState.SignedOut
            }
        }
    }

    fun login(email: String, password: String, language: String? = null) {
        // Ignores repeat taps while a request is in flight. The finally block below always clears
        // busy, on success and on error.
        if (_busy.value) return
        _busy.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val tokens: TokenOut = container.api.login(
                    TokenLoginIn(email.trim(), password, deviceName()),
                )
                container.session.start(tokens)
                signedIn(tokens.user)
                _state.value = AuthState.SignedIn(tokens.user)
            } catch (e: Exception) {
                _error.value = e.userMessage(strings(language))
            } finally {
                _busy.value = false
            }
        }
    }

    /**
     * Does not touch state; each caller sets SignedIn itself afterwards.
     */
    private fun signedIn(me: MeOut) {
        container.me = me
        container.sync.schedulePeriodic()
        // Sync right away as well as scheduling the periodic sync.
        container.sync.request()
    }

    /** Signs in with a Google ID token. */
    fun loginWithGoogle(idToken: String, language: String?) {
        if (_busy.value) return
        _busy.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val tokens = container.api.loginWithGoogle(
                    GoogleTokenIn(idToken, deviceName(), language ?: "fr"),
                )
                container.session.start(tokens)
                signedIn(tokens.user)
                _state.value = AuthState.SignedIn(tokens.user)
            } catch (e: Exception) {
                _error.value = e.userMessage(strings(language))
            } finally {
                _busy.value = false
            }
        }
    }

    /**
     * Registers on the web server, then signs in right away.
     * If the server refuses, the error code it returns is mapped to a
     * localized resource.
     */
    fun register(email: String, password: String, confirm: String, language: String) {
        if (_busy.value) return
        _busy.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                // The registration call runs on the IO dispatcher rather than the main thread.
                withContext(Dispatchers.IO) {
                    WebRegistration(container.serverOrigin)
                        .register(AuthRegisterIn(password, confirm, email.trim(), language))
                }
                // Account created: sign in right away.
                val tokens = container.api.login(
                    TokenLoginIn(email.trim(), password, deviceName()),
                )
                container.session.start(tokens)
                signedIn(tokens.user)
                _state.value = AuthState.SignedIn(tokens.user)
            } catch (e: RegistrationException) {
                // Error codes are mapped by resource identifier, with a
                // generic message as the fallback.
                val localized = strings(language)
                // The server code picks the resource by name, e.g. code "x" maps to
                // "auth_errors_x". getIdentifier returns 0 when no such string exists, which falls
                // back to the generic message.
                val resId = localized.resources.getIdentifier(
                    "auth_errors_${e.code}", "string", localized.packageName,
                )
                _error.value = localized.getString(
                    if (resId != 0) resId else R.string.auth_errors_generic,
                )
            } catch (e: Exception) {
                _error.value = e.userMessage(strings(language))
            } finally {
                _busy.value = false
            }
        }
    }

    /** Shows an error message supplied by the caller. */
    fun showError(message: String) {
        _error.value = message
    }

    /** Refreshes the displayed profile. */
    fun updateMe(me: MeOut) {
        container.me = me
        _state.value = AuthState.SignedIn(me)
    }

    fun logout() {
        viewModelScope.launch {
            val tokens = container.tokenStore.load()
            container.session.signOut()
            container.wipeLocalData()
            container.me = null
            _state.value = AuthState.SignedOut
            // The tokens are loaded before signing out and wiping local data, so the refresh token
            // is still at hand for revocation afterwards.
            if (tokens != null) {
                // Revocation runs only after the UI is already SignedOut. Any failure, such as
                // being offline, is swallowed, so logout never waits on or fails because of the
                // server.
                runCatching { container.api.revoke(RefreshIn(tokens.refreshToken)) }
            }
        }
    }

    fun clearError() {
        _error.value = null
    }

    /** The application's strings in [language] (the one picked before sign-in), else the device's. */
    private fun strings(language: String?): Context =
        getApplication<Application>().let { if (language == null) it else it.withLocale(language) }

    /**
     * Blank fields are dropped and the result is capped at 100 characters, e.g. "Acme" and "Phone
     * 2" give "Acme Phone 2". If both are blank, the result is empty.
     */
    private fun deviceName(): String =
        listOf(Build.MANUFACTURER, Build.MODEL).filter { it.isNotBlank() }.joinToString(" ")
            .take(100)
}
