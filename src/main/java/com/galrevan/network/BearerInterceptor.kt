package com.galrevan.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches `Authorization: Bearer <access>` to outgoing requests when an access
 * token is present; otherwise the request is passed on unchanged.
 */
class BearerInterceptor(private val session: SessionManager) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read once, so the null check and the header use the same value.
        val access = session.accessToken
        val request = if (access != null) {
            chain.request().withBearer(access)
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }
}
