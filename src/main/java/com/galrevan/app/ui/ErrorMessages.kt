package com.galrevan.app.ui

import android.content.Context
import com.galrevan.app.R
import com.galrevan.network.apiJson
import com.galrevan.network.dto.ErrorOut
import retrofit2.HttpException
import java.io.IOException

/** Parses the backend's error body of an HTTP failure, or null if there is none or it can't be read. */
fun Throwable.apiError(): ErrorOut? {
    if (this !is HttpException) return null
    // Reading the error body consumes it, so a second read of the same exception may find nothing.
    val body = response()?.errorBody()?.string() ?: return null
    return runCatching { apiJson.decodeFromString(ErrorOut.serializer(), body) }.getOrNull()
}

fun Throwable.apiErrorCode(): String? = apiError()?.code

/** Localised message for the backend's error codes, falling back to a generic one. */
fun Throwable.userMessage(context: Context): String {
    // Network failures have no HTTP response, so they are handled before any error body is read.
    if (this is IOException) return context.getString(R.string.auth_errors_network)
    val code = apiErrorCode()
    val resId = if (code != null) {
        // An unknown code has no matching string, so the lookup yields 0 and the generic message
        // is used.
        context.resources.getIdentifier("auth_errors_$code", "string", context.packageName)
    } else 0
    return if (resId != 0) context.getString(resId) else context.getString(R.string.auth_errors_generic)
}
