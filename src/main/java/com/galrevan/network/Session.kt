package com.galrevan.network

import okhttp3.Request

/** Copy of this request with its `Authorization` header set to the given bearer token. */
internal fun Request.withBearer(token: String): Request =
    newBuilder().header("Authorization", "Bearer $token").build()
