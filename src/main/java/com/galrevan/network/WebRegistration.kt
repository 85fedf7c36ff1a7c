package com.galrevan.network

import com.galrevan.network.dto.AuthRegisterIn
import com.galrevan.network.dto.ErrorOut
import java.io.IOException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Registers a handle through the server's session-cookie authed web endpoints:
 * every call fetches a fresh session (for the CSRF token) and presents
 * `X-CSRFToken` + `Origin`/`Referer` built from [serverOrigin].
 */
class WebRegistration(
    private val serverOrigin: String,
    base: OkHttpClient = OkHttpClient(),
) {
    // In-memory cookie jar (session/CSRF cookies) used only by this client; nothing is persisted.
    private val jar = object : CookieJar {
        private val cookies = mutableListOf<Cookie>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Same-named cookies replace earlier ones, so a re-issued csrftoken wins; domain and
            // path are not compared.
            this.cookies.removeAll { existing -> cookies.any { it.name == existing.name } }
            this.cookies += cookies
        }

        // Returns a copy of every stored cookie, whatever the URL.
        override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies.toList()
    }
    private val client: OkHttpClient = base.newBuilder().cookieJar(jar).build()
    /**
     * Trailing slashes removed so Referer gets exactly one.
     */
    private val origin = serverOrigin.trimEnd('/')

    @Suppress("ThrowsCount")
    fun register(body: AuthRegisterIn) {
        // Fetch the session endpoint first to harvest a fresh CSRF token.
        val apiBase = ApiConfig.baseUrl(serverOrigin)
        // Only the Set-Cookie headers matter here; the status is not checked, and a missing cookie
        // fails below.
        client.newCall(Request.Builder().url("${apiBase}auth/session/").get().build())
            .execute()
            .use { it.body?.close() }
        val csrf = jar.loadForRequest(apiBase.toHttpUrl())
            .firstOrNull { it.name == "csrftoken" }
            ?: throw RegistrationException("csrf_failed")

        val request = Request.Builder()
            .url("${apiBase}auth/register/")
            .header("X-CSRFToken", csrf.value)
            .header("Origin", origin)
            .header("Referer", "$origin/")
            .post(apiJson.encodeToString(AuthRegisterIn.serializer(), body).toRequestBody("application/json".toMediaType()))
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val text = response.body?.string()
                // A non-JSON or missing body leaves code null.
                val code = runCatching {
                    apiJson.decodeFromString(ErrorOut.serializer(), text.orEmpty()).code
                }.getOrNull()
                // 4xx means the request was refused; 5xx becomes IOException so it reads as a
                // transient failure.
                if (response.code < 500) throw RegistrationException(code ?: "validation_error")
                throw IOException("HTTP ${response.code}")
            }
        }
    }
}
