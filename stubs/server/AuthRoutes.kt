// Stand-in of the app's backend for tests (not the real server): sign-in and account endpoints —
// auth/session/, auth/register/ (CSRF cookie + Origin check), auth/token/, auth/token/refresh/,
// auth/token/revoke/, auth/google/ (any non-empty id token is a Google account), me/ GET and PATCH.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.apiJson
import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.AuthRegisterIn
import com.galrevan.network.dto.AuthSessionOut
import com.galrevan.network.dto.GoogleTokenIn
import com.galrevan.network.dto.MePatchIn
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.TokenLoginIn
import java.util.Base64
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val USERNAME = Regex("(?U)^[\\w.\\-]+( [\\w.\\-]+)*$")
private val COMMON_PASSWORDS = setOf("password", "password1", "12345678", "123456789", "qwertyui", "azertyui", "motdepasse", "iloveyou")

fun Router.authRoutes(state: StubState) {
    get("auth/session/", auth = false) { call ->
        // Keep a csrftoken this server issued, else hand out a new one (as Django does).
        val csrf = call.cookies["csrftoken"]?.takeIf { it in state.csrfTokens } ?: state.token().also { state.csrfTokens += it }
        reply(AuthSessionOut(user = null, resetReady = false), headers = listOf("Set-Cookie" to "csrftoken=$csrf; Path=/; SameSite=Lax"))
    }

    post("auth/register/", auth = false) { call ->
        checkCsrf(call, state)
        val body = call.body<AuthRegisterIn>()
        val email = body.email.trim().lowercase()
        if (!EMAIL.matches(email) || email.length > 254) throw ApiError(400, "invalid_email", "Enter a valid email address.")
        if (body.password != body.passwordConfirm) throw ApiError(400, "password_mismatch", "The two passwords differ.")
        weakness(body.password, email)?.let { throw ApiError(400, "weak_password", it) }
        if (state.userByEmail(email) != null) throw ApiError(400, "email_taken", "An account already uses this email.")
        state.createUser(email, body.password, body.language)
        reply(AuthOkOut(), status = 201)
    }

    post("auth/token/", auth = false) { call ->
        val body = call.body<TokenLoginIn>()
        val user = state.userByEmail(body.email)?.takeIf { state.passwordMatches(it, body.password) }
            ?: throw ApiError(400, "invalid_credentials", "Wrong email or password.")
        reply(state.signIn(user, body.deviceName))
    }

    post("auth/token/refresh/", auth = false) { call ->
        val body = call.body<RefreshIn>()
        val old = state.refreshTokens[body.refreshToken]
        val device = old?.let { state.devices[it.deviceId] }
        val user = old?.let { state.users[it.userId] }
        if (old == null || !old.active || device == null || device.revoked || user == null) {
            throw ApiError.unauthenticated("token_not_valid", "Refresh token unknown, rotated out or revoked.")
        }
        old.active = false // rotation: the old refresh token answers 401 from now on
        reply(state.issueTokens(user, device))
    }

    post("auth/token/revoke/", auth = false) { call ->
        // Sent after local sign-out, without a bearer: the body's token names the session.
        val body = call.body<RefreshIn>()
        state.refreshTokens[body.refreshToken]?.let { t -> state.devices[t.deviceId]?.let(state::revokeDevice) }
        reply(AuthOkOut())
    }

    post("auth/google/", auth = false) { call ->
        val body = call.body<GoogleTokenIn>()
        val token = body.idToken.trim()
        if (token.isEmpty()) throw ApiError.validation("id_token is required")
        val (sub, email) = googleIdentity(token)
        val user = state.users.values.firstOrNull { it.googleSub == sub }
            ?: run {
                if (state.userByEmail(email) != null) {
                    throw ApiError(400, "google_email_exists", "An account already uses this email; sign in with its password.")
                }
                state.createUser(email, null, body.language).also { it.googleSub = sub }
            }
        reply(state.signIn(user, body.deviceName))
    }

    get("me/") { call -> reply(state.me(call.user)) }

    patch("me/") { call ->
        val user = call.user
        val patch = call.body<MePatchIn>()
        // Check everything first, so a refused PATCH changes nothing.
        val username = patch.username?.trim()?.also { name ->
            if (name.length !in 2..30 || !USERNAME.matches(name)) {
                throw ApiError.validation("Username: 2 to 30 letters, digits, '.', '-', '_' or single spaces.")
            }
            if (state.users.values.any { it.id != user.id && it.username.equals(name, ignoreCase = true) }) {
                throw ApiError(400, "username_taken", "This username is taken.")
            }
        }
        patch.unit?.let { if (it !in setOf("metric", "imperial")) throw ApiError.validation("unit: metric or imperial") }
        patch.language?.let { if (it !in state.languages) throw ApiError.validation("language: fr, en, de or es") }
        patch.lastPause?.let { if (it !in 0..3600) throw ApiError.validation("last_pause: 0 to 3600 seconds") }
        patch.bodyweight?.let { if (!(it > 0 && it < 1000)) throw ApiError.validation("bodyweight out of range") }

        username?.let { user.username = it }
        patch.unit?.let { user.unit = it }
        patch.language?.let { user.language = it }
        patch.theme?.let { user.theme = if (it == "light" || it == "dark") it else "system" }
        patch.lastPause?.let { user.lastPause = it }
        patch.autoRestTimer?.let { user.autoRestTimer = it }
        patch.deloadAdvice?.let { user.deloadAdvice = it }
        patch.bodyweight?.let { user.bodyweight = it }
        reply(state.me(user))
    }
}

/** The CSRF check of the web registration: cookie = X-CSRFToken, issued here, from a trusted Origin (or Referer). */
private fun checkCsrf(call: Call, state: StubState) {
    val cookie = call.cookies["csrftoken"]
    val header = call.header("X-CSRFToken")
    if (cookie == null || header == null || cookie != header || cookie !in state.csrfTokens) {
        throw ApiError(403, "csrf_failed", "CSRF token missing or incorrect.")
    }
    val origin = call.header("Origin")?.trimEnd('/')
    val trusted = if (origin != null) {
        origin in state.trustedOrigins
    } else {
        val referer = call.header("Referer")
        referer != null && state.trustedOrigins.any { referer.startsWith("$it/") }
    }
    if (!trusted) throw ApiError(403, "csrf_failed", "Origin ${origin ?: "(none)"} is not trusted.")
}

/** Why [password] is too weak, or null (length, all digits, common, same as the email). */
internal fun weakness(password: String, email: String): String? = when {
    password.length < 8 -> "The password must have at least 8 characters."
    password.all { it.isDigit() } -> "The password can't be entirely numeric."
    password.lowercase() in COMMON_PASSWORDS -> "The password is too common."
    password.lowercase() == email || password.lowercase() == email.substringBefore('@') -> "The password is too similar to the email."
    else -> null
}

/**
 * The Google account named by an id token: the unverified claims `sub`/`email` of a JWT; else the
 * token itself (an email-like token is that address, anything else gets a stable made-up address).
 */
private fun googleIdentity(token: String): Pair<String, String> {
    val parts = token.split('.')
    if (parts.size == 3) {
        val claims = runCatching {
            apiJson.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))) as JsonObject
        }.getOrNull()
        val email = (claims?.get("email") as? JsonPrimitive)?.content?.trim()?.lowercase()
        val sub = (claims?.get("sub") as? JsonPrimitive)?.content ?: email
        if (sub != null) return sub to (email?.takeIf { EMAIL.matches(it) } ?: "google-${StubState.sha256(sub).take(12)}@example.com")
    }
    if (EMAIL.matches(token)) return token.lowercase() to token.lowercase()
    return token to "google-${StubState.sha256(token).take(12)}@example.com"
}
