package com.galrevan.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galrevan.app.R
import com.galrevan.app.ui.auth.AuthState
import com.galrevan.app.ui.auth.AuthViewModel
import com.galrevan.app.ui.auth.GoogleResult
import com.galrevan.app.ui.auth.LoginScreen
import com.galrevan.app.ui.auth.RegisterScreen
import com.galrevan.app.ui.auth.WelcomeScreen
import com.galrevan.app.ui.auth.requestGoogleIdToken
import com.galrevan.app.ui.components.ErrorText
import com.galrevan.app.ui.components.PrimaryButton
import com.galrevan.app.ui.components.ScreenColumn
import com.galrevan.app.ui.plans.ProgramAnswers
import com.galrevan.app.ui.theme.GalreVanTheme
import com.galrevan.app.ui.theme.themeModeFromApi
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun AppRoot(
    importLink: ProgramAnswers? = null,
    onImportConsumed: () -> Unit = {},
    auth: AuthViewModel = viewModel(),
) {
    val state by auth.state.collectAsState()
    val busy by auth.busy.collectAsState()
    val error by auth.error.collectAsState()

    // The theme + UI language come from the signed-in profile; while signed
    // out both are unknown and passed on as null.
    val me = (state as? AuthState.SignedIn)?.me
    val theme = themeModeFromApi(me?.theme)

    Localized(me?.language) {
    GalreVanTheme(theme) {
        // Paint the app background ourselves so the whole window, including
        // the area behind the system bars, uses the theme background.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
        // Pad the content clear of the system bars unless the profile is
        // completed; the main shell handles the insets itself.
        val profileCompleted = me?.profileCompleted == true
        // The padding choice must use the same profileCompleted test as the branch below, or
        // MainShell would get insets applied twice.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(if (profileCompleted) Modifier else Modifier.safeDrawingPadding()),
            contentAlignment = Alignment.TopStart,
        ) {
            // Binding state to s lets the branches below smart-cast it; a delegated property like
            // state can't be smart-cast itself.
            when (val s = state) {
                AuthState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                AuthState.SignedOut -> {
                    // CompositionLocals can only be read during composition, so the context is
                    // taken here for the coroutine below.
                    val context = LocalContext.current
                    // The scope is cancelled when this branch leaves composition, for example once
                    // sign-in succeeds, which also drops a pending Google request.
                    val scope = rememberCoroutineScope()
                    var showRegister by rememberSaveable { mutableStateOf(false) }
                    // The auth screens render BEFORE the user is signed in, so they
                    // can't read me.language — they follow a locale chosen right
                    // here, defaulting to the device language when it's one we ship,
                    // else French. The picker lets the user switch before signing in.
                    val supported = setOf("fr", "en", "de", "es")
                    // Null means the user hasn't picked yet, so the device default applies;
                    // rememberSaveable keeps a pick across configuration changes.
                    var pickerLanguage by rememberSaveable { mutableStateOf<String?>(null) }
                    // A picker choice always wins; otherwise a device language of "de" gives "de",
                    // while "it" is not shipped and falls back to "fr".
                    val authLanguage =
                        pickerLanguage ?: Locale.getDefault().language.takeIf { it in supported } ?: "fr"
                    // This inner Localized replaces the outer one, whose language is null while
                    // signed out.
                    Localized(authLanguage) {
                    // Captured here (composition scope) so the helper can show it
                    // later, from inside the coroutine below.
                    // Read inside Localized, so it is in the picked language.
                    val genericError = stringResource(R.string.auth_errors_generic)
                    if (showRegister) {
                        // Switching screens in either direction clears the error first, so a
                        // message from one screen never shows on the other.
                        RegisterScreen(
                            busy = busy,
                            error = error,
                            onRegister = { email, password, confirm ->
                                auth.register(email, password, confirm, authLanguage)
                            },
                            onBack = { auth.clearError(); showRegister = false },
                            language = authLanguage,
                            onLanguageChange = { pickerLanguage = it },
                        )
                    } else {
                        LoginScreen(
                            busy = busy,
                            error = error,
                            onLogin = { email, password -> auth.login(email, password, authLanguage) },
                            onGoogle = {
                                scope.launch {
                                    when (val result = requestGoogleIdToken(context)) {
                                        is GoogleResult.Token -> auth.loginWithGoogle(result.idToken, authLanguage)
                                        // Google sign-in isn't available on the
                                        // device: show the generic error.
                                        GoogleResult.Unavailable -> auth.showError(genericError)
                                        // The user dismissed the picker: stay quiet.
                                        GoogleResult.Cancelled -> Unit
                                    }
                                }
                            },
                            onSwitchToRegister = { auth.clearError(); showRegister = true },
                            language = authLanguage,
                            onLanguageChange = { pickerLanguage = it },
                        )
                    }
                    }
                }
                // Unlike SignedOut, this keeps the user on a retry prompt rather than the login
                // screen.
                AuthState.Unreachable -> ScreenColumn {
                    ErrorText(stringResource(R.string.auth_errors_network))
                    PrimaryButton(stringResource(R.string.common_retry), onClick = auth::restore)
                }
                is AuthState.SignedIn -> {
                    // Only a completed profile reaches MainShell; until then WelcomeScreen shows,
                    // with the padding from the Box above.
                    if (s.me.profileCompleted) {
                        MainShell(
                            me = s.me,
                            onMeChanged = auth::updateMe,
                            onLogout = auth::logout,
                            importLink = importLink,
                            onImportConsumed = onImportConsumed,
                        )
                    } else {
                        WelcomeScreen(me = s.me, onMe = auth::updateMe)
                    }
                }
            }
        }
        }
    }
    }
}
