// Stand-in of the app's backend for tests (not the real server): the HTTP plumbing — a router of
// method + path regex → handler, the request wrapper, JSON replies through the app's `apiJson`, and
// `{code, detail}` errors. Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.apiJson
import com.galrevan.network.dto.ErrorOut
import com.sun.net.httpserver.Headers
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

/** An error answered as `{code, detail, limit?}` with [status]. Push ops turn it into a rejected result. */
class ApiError(val status: Int, val code: String, val detail: String = code, val limit: Int? = null) :
    RuntimeException("$status $code: $detail") {
    fun body(): String = apiJson.encodeToString(ErrorOut.serializer(), ErrorOut(code, detail, limit))

    companion object {
        fun validation(detail: String) = ApiError(400, "validation_error", detail)
        fun notFound(detail: String = "Not found.") = ApiError(404, "not_found", detail)
        fun unauthenticated(code: String, detail: String) = ApiError(401, code, detail)
    }
}

/** A response: status, JSON text and extra headers (e.g. Set-Cookie). */
class Reply(val status: Int, val json: String, val headers: List<Pair<String, String>> = emptyList())

/** Encodes [value] with the app's DTO serializers and `apiJson`. */
inline fun <reified T> reply(value: T, status: Int = 200, headers: List<Pair<String, String>> = emptyList()) =
    Reply(status, apiJson.encodeToString(serializer<T>(), value), headers)

/** One request as the handlers see it. [path] is relative to `/api/v1/` and always ends with `/`. */
class Call(
    val method: String,
    val path: String,
    /** The regex groups of the matched route, e.g. the `{id}` of `workouts/{id}/sets/`. */
    val params: List<String>,
    val query: Map<String, String>,
    val headers: Headers,
    val cookies: Map<String, String>,
    val rawBody: String,
) {
    internal var authUser: User? = null

    /** The bearer's user; set for routes registered with auth = true. */
    val user: User get() = authUser ?: throw ApiError.unauthenticated("not_authenticated", "Authentication required.")

    fun header(name: String): String? = headers.getFirst(name)

    fun intParam(index: Int): Int = params[index].toIntOrNull() ?: throw ApiError.notFound()

    fun queryInt(name: String): Int? = query[name]?.takeIf { it.isNotEmpty() }?.let {
        it.toIntOrNull() ?: throw ApiError.validation("$name must be an integer")
    }

    fun <T> body(deserializer: DeserializationStrategy<T>): T = decoding { apiJson.decodeFromString(deserializer, rawBody) }

    inline fun <reified T> body(): T = body(serializer<T>())

    fun json(): JsonElement = decoding { apiJson.parseToJsonElement(rawBody) }

    private fun <T> decoding(block: () -> T): T = try {
        block()
    } catch (e: SerializationException) {
        throw ApiError.validation(e.message?.lineSequence()?.first() ?: "invalid body")
    } catch (e: IllegalArgumentException) {
        throw ApiError.validation(e.message?.lineSequence()?.first() ?: "invalid body")
    }
}

typealias Handler = (Call) -> Reply

/** Routes by method and a path regex relative to `/api/v1/` (written with its trailing slash). */
class Router {
    class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: Handler)

    private val routes = mutableListOf<Route>()

    fun add(method: String, path: String, auth: Boolean = true, handler: Handler) {
        routes += Route(method, Regex(path), auth, handler)
    }

    fun get(path: String, auth: Boolean = true, handler: Handler) = add("GET", path, auth, handler)
    fun post(path: String, auth: Boolean = true, handler: Handler) = add("POST", path, auth, handler)
    fun patch(path: String, auth: Boolean = true, handler: Handler) = add("PATCH", path, auth, handler)
    fun put(path: String, auth: Boolean = true, handler: Handler) = add("PUT", path, auth, handler)
    fun delete(path: String, auth: Boolean = true, handler: Handler) = add("DELETE", path, auth, handler)

    /** The route and its regex groups, or 404 (no such path) / 405 (path known, method not). */
    fun find(method: String, path: String): Pair<Route, List<String>> {
        val matching = routes.mapNotNull { r -> r.pattern.matchEntire(path)?.let { r to it.groupValues.drop(1) } }
        if (matching.isEmpty()) throw ApiError(404, "not_found", "No endpoint $path")
        return matching.firstOrNull { it.first.method == method }
            ?: throw ApiError(405, "method_not_allowed", "$method is not allowed on $path")
    }
}
