// Stand-in of the app's backend for tests (not the real server): JDK HttpServer on 127.0.0.1 serving
// `/api/v1/…` in memory, JSON through the app's DTOs and `apiJson`, seeded from stubs/server/seed.json.
// In a test:   val server = StubServer().start()  …  ApiClient(server.origin, store)  …  server.stop()
// Run alone:   mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//              java -cp target/test-classes:target/classes:$(cat target/cp.txt) com.galrevan.stubs.server.StubServerKt 8000
package com.galrevan.stubs.server

import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.ExerciseSyncOut
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PlanSyncOut
import com.galrevan.network.dto.SetSyncOut
import com.galrevan.network.dto.TicketIn
import com.galrevan.network.dto.TicketOut
import com.galrevan.network.dto.WorkoutSyncOut
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Path
import java.time.Instant
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in backend. [port] 0 takes a free port. The socket is bound at construction, so
 * [origin] is known before [start]. A stopped server is brought back with
 * `StubServer(old.port, state = old.state)`: same origin, same accounts and sessions.
 */
class StubServer(
    port: Int = 0,
    seedPath: Path? = null,
    /** All data; lock it (`synchronized(server.state)`) when reading it while requests may run. */
    val state: StubState = StubState(Seed.load(seedPath)),
) : AutoCloseable {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private var executor: ExecutorService? = null

    val port: Int get() = http.address.port

    /** E.g. `http://127.0.0.1:8000`: what `ApiClient(origin, store)` and `WebRegistration(origin)` take. */
    val origin: String = "http://127.0.0.1:${http.address.port}"

    val baseUrl: String get() = "$origin/api/v1/"

    private val log: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** "METHOD /path status" of every request answered so far, oldest first (a copy). */
    val requests: List<String> get() = synchronized(log) { log.toList() }

    private val router = Router().apply {
        authRoutes(state)
        referenceRoutes(state)
        syncRoutes(state)
        workoutRoutes(state)
        statsRoutes(state)
        planRoutes(state)
        exerciseRoutes(state)
        progressRoutes(state)
        supportRoutes(state)
        accountRoutes(state)
    }

    init {
        state.trustedOrigins += origin
        state.trustedOrigins += "http://localhost:${http.address.port}"
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
    }

    /** Lifetime of access tokens issued from now on, in seconds. */
    var accessTtlSeconds: Long
        get() = state.accessTtlSeconds
        set(value) { state.accessTtlSeconds = value }

    /** The server's clock (token expiry, updated_at, defaults of started_at/ended_at/created_at). */
    var clock: () -> Instant
        get() = state.clock
        set(value) { state.clock = value }

    fun start(): StubServer {
        executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.executor = executor
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
        executor?.shutdownNow()
    }

    override fun close() = stop()

    // ── For tests: set-up and inspection without HTTP ─────────────────────────────────────────────

    /** An active account, as if registered (username set = profile completed). */
    fun createUser(email: String, password: String, username: String? = null, language: String = "en"): MeOut = synchronized(state) {
        val user = state.createUser(email, password, language)
        user.username = username
        state.me(user)
    }

    /** A plan of the account [email] (it comes to devices through sync/changes). */
    fun createPlan(email: String, plan: PlanIn): PlanSyncOut = synchronized(state) {
        state.planSync(state.createPlan(user(email), plan))
    }

    /**
     * A finished workout of [email] from [startedAt] to [endedAt] (it comes to devices through
     * sync/changes), with one working set of [exerciseId] per (reps, load) of [sets]. Returns its id.
     */
    fun createWorkout(email: String, startedAt: Instant, endedAt: Instant, exerciseId: Int, sets: List<Pair<Int, Double>>): Int =
        synchronized(state) {
            val user = user(email)
            val w = Workout(state.nextId("workout"), state.token(), user.id, null, startedAt)
            w.currentExerciseId = exerciseId
            w.endedAt = endedAt
            w.isFinished = true
            state.touch(w)
            state.workouts[w.id] = w
            sets.forEachIndexed { i, (reps, load) ->
                val s = LoggedSet(state.nextId("set"), state.token(), user.id, w.id, exerciseId, startedAt.plusSeconds(i + 1L), user.unit)
                s.repCount = reps
                s.load = load
                state.touch(s)
                state.sets[s.id] = s
            }
            w.id
        }

    /** A custom exercise of the account [email], as exercises/ POST makes it. */
    fun createExercise(email: String, exercise: ExerciseIn): ExerciseSyncOut = synchronized(state) {
        val user = user(email)
        state.exerciseSync(state.createExercise(user, exercise), state.lang(user))
    }

    /** Hides exercise [exerciseId] for the account [email], as the program generator's hide does. */
    fun hideExercise(email: String, exerciseId: Int) = synchronized(state) { user(email).hiddenExerciseIds += exerciseId }

    /** Makes every access token issued so far expired: the next authenticated call answers 401. */
    fun expireAccessTokens() = synchronized(state) { state.expireAccessTokens() }

    /** Ends every session of the account [email]: its access tokens die and its refresh tokens answer 401. */
    fun revokeSessions(email: String) = synchronized(state) {
        val user = user(email)
        state.devices.values.filter { it.userId == user.id }.forEach(state::revokeDevice)
    }

    /** The account's workouts and sets as sync rows (tombstones included), by server id. */
    fun workouts(email: String): List<WorkoutSyncOut> = synchronized(state) {
        val user = user(email)
        state.workouts.values.filter { it.userId == user.id }.map(state::workoutSync)
    }

    fun sets(email: String): List<SetSyncOut> = synchronized(state) {
        val user = user(email)
        state.sets.values.filter { it.userId == user.id }.map(state::setSync)
    }

    /** A support ticket written by the account [email] (feature requests are public). */
    fun createTicket(email: String, ticket: TicketIn): TicketOut = synchronized(state) {
        val user = user(email)
        ticketOut(state.createTicket(user, ticket), user)
    }

    private fun user(email: String): User = state.userByEmail(email) ?: error("no account $email")

    // ── HTTP ──────────────────────────────────────────────────────────────────────────────────────

    private fun handle(exchange: HttpExchange) {
        val rawPath = exchange.requestURI.rawPath
        val reply = try {
            if (!rawPath.startsWith("/api/v1/")) throw ApiError(404, "not_found", "No endpoint $rawPath")
            val path = URLDecoder.decode(rawPath.removePrefix("/api/v1/"), Charsets.UTF_8).let { if (it.endsWith("/")) it else "$it/" }
            val (route, params) = router.find(exchange.requestMethod, path)
            val call = Call(
                method = exchange.requestMethod,
                path = path,
                params = params,
                query = parseQuery(exchange.requestURI.rawQuery),
                headers = exchange.requestHeaders,
                cookies = parseCookies(exchange.requestHeaders["Cookie"].orEmpty()),
                rawBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            )
            synchronized(state) {
                if (route.auth) call.authUser = state.authenticate(call.header("Authorization"))
                route.handler(call)
            }
        } catch (e: ApiError) {
            val headers = if (e.status == 401) listOf("WWW-Authenticate" to "Bearer") else emptyList()
            Reply(e.status, e.body(), headers)
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, ApiError(500, "server_error", e.toString()).body())
        }
        val bytes = reply.json.toByteArray(Charsets.UTF_8)
        if (reply.headers.none { it.first.equals("Content-Type", true) }) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        log += "${exchange.requestMethod} $rawPath ${reply.status}"
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = if ('=' in pair) pair.substringAfter('=') else ""
            URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    private fun parseCookies(headers: List<String>): Map<String, String> =
        headers.flatMap { it.split(';') }.map { it.trim() }.filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
}

/** Starts the stand-in alone: `StubServerKt [port]` (default 8000), prints its URL and serves until killed. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8000
    val server = StubServer(port).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stand-in backend listening on ${server.origin} (API at ${server.baseUrl})")
    Thread.currentThread().join()
}
