package com.galrevan.app.ui.auth

import android.content.Context
import androidx.credentials.CredentialManager
import com.galrevan.app.BuildConfig
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * Launch the system Google account sheet and return its ID token, or why it wasn't obtained.
 * Uses AndroidX Credential Manager `GetGoogleIdOption` with the web OAuth client id.
 */
suspend fun requestGoogleIdToken(activityContext: Context): GoogleResult {
    val option = GetGoogleIdOption.Builder()
        .setServerClientId(BuildConfig.GOOGLE_SERVER_CLIENT_ID)
        // Offer all Google accounts on the device, not only previously authorized ones.
        .setFilterByAuthorizedAccounts(false)
        .build()
    return try {
        val credentialManager = CredentialManager.create(activityContext)
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        // Shows the account sheet and suspends until the user picks an account or the request
        // fails.
        val response = credentialManager.getCredential(activityContext, request)
        val credential = response.credential
        // A returned credential of any other type is not an error here; it maps to Unavailable.
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            GoogleResult.Token(GoogleIdTokenCredential.createFrom(credential.data).idToken)
        } else {
            GoogleResult.Unavailable
        }
    } catch (e: GetCredentialCancellationException) {
        // This catch must stay before the GetCredentialException one; the cancellation type is its
        // subclass and would otherwise be swallowed as Unavailable.
        GoogleResult.Cancelled
    } catch (e: GetCredentialException) {
        // Any other credential failure, e.g. no credential available or an unsupported provider.
        GoogleResult.Unavailable
    }
}
