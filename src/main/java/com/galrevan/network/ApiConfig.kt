package com.galrevan.network

/**
 * Versioned-API base URL resolution.
 *
 * The caller supplies a server origin and the client appends the `api/v1/` prefix itself.
 */
object ApiConfig {
    const val API_PREFIX = "api/v1/"

    /**
     * Build the retrofit base URL (always ends in `/`) for a server origin.
     *
     * Retrofit requires a base that ends in `/` so that relative endpoint paths resolve under
     * `api/v1/`. Trailing slashes on the origin are tolerated (normalized away).
     */
    fun baseUrl(serverOrigin: String): String {
        val origin = serverOrigin.trimEnd('/')
        return "$origin/$API_PREFIX"
    }
}
