/*
 * Exercises ApiClient's session handling over HTTP against a StubServer that each test instance
 * starts and tearDown stops. The tests cover refreshing an expired access token, ending the
 * session when a refresh is refused, refusing a revoked refresh token after logout, and
 * registration through WebRegistration. signIn creates the user and starts the session with the
 * login response; tests call it before any authenticated request. Tokens live only in an
 * InMemoryTokenStore, so store contents can be asserted directly.
 */
package com.galrevan.network

import com.galrevan.model.InMemoryTokenStore
import com.galrevan.network.dto.AuthRegisterIn
import com.galrevan.network.dto.RefreshIn
import com.galrevan.network.dto.TokenLoginIn
import com.galrevan.stubs.server.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** Runs under Robolectric like the app: OkHttp then picks the device's TLS platform, as on Android. */
@RunWith(RobolectricTestRunner::class)
class SessionOverHttpTest {
    private val server = StubServer().start()
    private val store = InMemoryTokenStore()
    private val client = ApiClient(server.origin, store)

    @After
    fun tearDown() = server.stop()

    private fun signIn() = runBlocking {
        server.createUser("ana@example.org", "s3cret-pass")
        client.api.login(TokenLoginIn("ana@example.org", "s3cret-pass")).also { client.session.start(it) }
    }

    /**
     * Counts recorded server requests whose path contains the refresh endpoint.
     */
    private fun refreshes() = server.requests.count { "auth/token/refresh/" in it }

    @Test
    fun expiredAccessTokenIsRefreshedOnceThenARefusedRefreshEndsTheSession() = runBlocking {
        val tokens = signIn()
        assertEquals("ana@example.org", client.api.me().email)

        // With the access token expired, me() still succeeds: the client refreshes exactly once
        // and stores a new refresh token in place of the old one.
        server.expireAccessTokens()
        assertEquals(tokens.user.id, client.api.me().id)
        assertEquals(1, refreshes())
        assertNotEquals(tokens.refreshToken, store.load()?.refreshToken)

        var signedOut = 0
        client.session.onSignedOut = { signedOut++ }
        // Revoking the sessions and expiring the access token makes the refresh fail. me() then
        // throws 401, onSignedOut fires once, and both the stored session and the access token are
        // cleared.
        server.revokeSessions("ana@example.org")
        server.expireAccessTokens()
        val refused = runCatching { client.api.me() }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
        assertEquals(1, signedOut)
        assertNull(store.load())
        assertNull(client.session.accessToken)
    }

    @Test
    fun afterLogoutTheRevokedRefreshTokenIsRefused() = runBlocking {
        signIn()
        val refreshToken = store.load()!!.refreshToken
        client.session.signOut()
        // The refresh token read before signOut is revoked explicitly; using it afterwards gets
        // 401.
        client.api.revoke(RefreshIn(refreshToken))
        val refused = runCatching { client.api.refresh(RefreshIn(refreshToken)) }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
        assertTrue(!client.session.isSignedIn)
    }

    @Test
    fun registrationThroughTheWebFlowThenLogin() = runBlocking {
        // Mismatched passwords fail with a RegistrationException whose code is checked; the
        // matching pair then registers an account that can log in.
        val mismatch = runCatching {
            WebRegistration(server.origin).register(AuthRegisterIn("s3cret-pass", "other-pass", "bo@example.org", "en"))
        }.exceptionOrNull()
        assertEquals("password_mismatch", (mismatch as RegistrationException).code)

        WebRegistration(server.origin).register(AuthRegisterIn("s3cret-pass", "s3cret-pass", "bo@example.org", "en"))
        client.session.start(client.api.login(TokenLoginIn("bo@example.org", "s3cret-pass")))
        assertEquals("bo@example.org", client.api.me().email)
    }
}
