// Stand-in of the app's backend for tests (not the real server): its in-memory data — users,
// devices, tokens, the seeded catalog (stubs/server/seed.json), plans, workouts, sets, weigh-ins
// and support tickets — with a global sync version on every row, and the conversions to the app's
// `*Out` DTOs.
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.apiJson
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.ExerciseSyncOut
import com.galrevan.network.dto.MeOut
import com.galrevan.network.dto.PlanIn
import com.galrevan.network.dto.PlanRowSyncOut
import com.galrevan.network.dto.PlanSyncOut
import com.galrevan.network.dto.PlanTargetsOut
import com.galrevan.network.dto.PushResultOut
import com.galrevan.network.dto.SetOut
import com.galrevan.network.dto.SetSyncOut
import com.galrevan.network.dto.SupersetOut
import com.galrevan.network.dto.TokenOut
import com.galrevan.network.dto.WorkoutOut
import com.galrevan.network.dto.WorkoutSyncOut
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Base64
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── Seed file (field names as in MuscleGroupOut / ExerciseSyncOut) ───────────────────────────────

@Serializable
class SeedMuscle(val id: Int, val code: String, val names: Map<String, String>)

@Serializable
class SeedExercise(
    val id: Int,
    val names: Map<String, String>,
    val description: String = "",
    @SerialName("unit_type") val unitType: String = "load",
    @SerialName("is_bodyweight") val isBodyweight: Boolean = false,
    @SerialName("bodyweight_ratio") val bodyweightRatio: Double = 1.0,
    @SerialName("main_muscle_id") val mainMuscleId: Int? = null,
    @SerialName("secondary_muscle_ids") val secondaryMuscleIds: List<Int> = emptyList(),
    val equipment: String,
    val difficulty: String,
    @SerialName("movement_type") val movementType: String,
    val mechanics: String,
)

@Serializable
class Seed(
    @SerialName("muscle_groups") val muscleGroups: List<SeedMuscle>,
    val exercises: List<SeedExercise>,
) {
    companion object {
        /** System property naming the seed file when it is not at `stubs/server/seed.json` under the working directory. */
        const val PROPERTY = "galrevan.stub.seed"

        /** [path], else the system property [PROPERTY], else `stubs/server/seed.json` from the working directory up. */
        fun load(path: Path? = null): Seed {
            val file = path
                ?: System.getProperty(PROPERTY)?.let { Paths.get(it) }
                ?: generateSequence(Paths.get("").toAbsolutePath()) { it.parent }
                    .map { it.resolve("stubs/server/seed.json") }
                    .firstOrNull { Files.isRegularFile(it) }
                ?: error("stubs/server/seed.json not found from ${Paths.get("").toAbsolutePath()}; set -D$PROPERTY=<path>")
            return apiJson.decodeFromString(serializer(), Files.readString(file))
        }
    }
}

// ── Rows ─────────────────────────────────────────────────────────────────────────────────────────

/** A row of the changes feed: [version] is the global sync version of its last change. */
abstract class Versioned {
    var version: Long = 0
    var updatedAt: Instant = Instant.EPOCH
}

class User(val id: Int, var email: String, var passwordHash: String?, var language: String, val dateJoined: Instant) {
    var googleSub: String? = null
    var username: String? = null
    var firstName = ""
    var lastName = ""
    var unit = "metric"
    var theme = "system"
    var bodyweight: Double? = null
    var lastPause = 90
    var autoRestTimer = true
    var deloadAdvice = true
    /** Exercises left out of this user's suggestions and programs (exercises/{id}/hide/). */
    val hiddenExerciseIds = LinkedHashSet<Int>()
}

class Device(val id: Int, val userId: Int, val name: String, val createdAt: Instant) {
    var lastUsedAt: Instant? = null
    var revoked = false
}

class AccessToken(val userId: Int, val deviceId: Int, val expiresAt: Instant)

class RefreshToken(val userId: Int, val deviceId: Int) {
    /** False once rotated out by a refresh or revoked. */
    var active = true
}

class Muscle(val id: Int, val code: String, val names: Map<String, String>)

class Exercise(
    val id: Int,
    /** null for the global catalog, else the user who made this custom exercise. */
    val ownerId: Int?,
    var name: String,
    var names: Map<String, String>,
    var description: String,
    var unitType: String,
    var isBodyweight: Boolean,
    var bodyweightRatio: Double,
    var mainMuscleId: Int?,
    var secondaryMuscleIds: List<Int>,
    var equipment: String,
    var difficulty: String,
    var movementType: String,
    var mechanics: String,
) : Versioned() {
    var archived = false
}

class PlanRow(
    val id: Int,
    val exerciseId: Int,
    val order: Int,
    val supersetWithPrevious: Boolean = false,
    val targetSets: Int? = null,
    val targetReps: Int? = null,
    val targetLoad: Double? = null,
    val targetRest: Int? = null,
    val targetDurationSeconds: Int? = null,
)

class Plan(val id: Int, val userId: Int, var name: String) : Versioned() {
    var scheduledDays: List<Int> = emptyList()
    var scheduledTime: String? = null
    var rows: List<PlanRow> = emptyList()
    var deleted = false

    val orderedRows: List<PlanRow> get() = rows.sortedWith(compareBy({ it.order }, { it.id }))
}

class Workout(val id: Int, val uuid: String, val userId: Int, val planId: Int?, val startedAt: Instant) : Versioned() {
    var endedAt: Instant? = null
    var isFinished = false
    var currentPlanRowId: Int? = null
    var currentExerciseId: Int? = null
    var deleted = false
}

class LoggedSet(
    val id: Int,
    val uuid: String,
    val userId: Int,
    val workoutId: Int,
    val exerciseId: Int,
    val createdAt: Instant,
    var unit: String?,
) : Versioned() {
    var repCount = 0
    var load: Double? = null
    var durationSeconds: Int? = null
    var rpe: Int? = null
    var rir: Int? = null
    var rest: Int? = null
    var isWarmup = false
    var note = ""
    var tempoEccentric: Int? = null
    var tempoFirstPause: Int? = null
    var tempoConcentric: Int? = null
    var tempoSecondPause: Int? = null
    var deleted = false
}

/** One weigh-in: at most one per user and day; [unit] is the label (kg or lb) it was logged in. */
class BodyweightEntry(val id: Int, val userId: Int, val date: LocalDate, var weight: Double, var unit: String)

/**
 * Everything the stand-in knows. Not thread-safe by itself: the server runs every handler under
 * `synchronized(state)`; tests that touch it while the server runs should do the same.
 */
class StubState(seed: Seed) {
    /** The server's time; tests may replace it. */
    @Volatile var clock: () -> Instant = { Instant.now() }

    /** Lifetime of new access tokens, in seconds (0 = already expired when issued). */
    @Volatile var accessTtlSeconds: Long = 15 * 60

    /** Origins accepted by auth/register/'s Origin/Referer check (the server adds its own). */
    val trustedOrigins: MutableSet<String> = mutableSetOf()

    val languages = setOf("fr", "en", "de", "es")

    val muscles: List<Muscle> = seed.muscleGroups.map { Muscle(it.id, it.code, it.names) }
    val exercises = LinkedHashMap<Int, Exercise>()
    val users = LinkedHashMap<Int, User>()
    val devices = LinkedHashMap<Int, Device>()
    val accessTokens = HashMap<String, AccessToken>()
    val refreshTokens = HashMap<String, RefreshToken>()
    val csrfTokens = HashSet<String>()
    val plans = LinkedHashMap<Int, Plan>()
    val workouts = LinkedHashMap<Int, Workout>()
    val sets = LinkedHashMap<Int, LoggedSet>()
    val bodyweights = LinkedHashMap<Int, BodyweightEntry>()
    val tickets = LinkedHashMap<Int, Ticket>()

    /** (user id, week_start) of each deload suggestion dismissed. */
    val deloadDismissals = HashSet<Pair<Int, String>>()

    /** (user id, op_id) → the result first given for that push operation. */
    val pushResults = HashMap<Pair<Int, String>, PushResultOut>()

    private var version = 0L
    private val counters = HashMap<String, Int>()
    private val random = SecureRandom()

    init {
        for (e in seed.exercises) {
            val ex = Exercise(
                e.id, null, e.names["en"] ?: e.names.values.first(), e.names, e.description, e.unitType,
                e.isBodyweight, e.bodyweightRatio, e.mainMuscleId, e.secondaryMuscleIds, e.equipment,
                e.difficulty, e.movementType, e.mechanics,
            )
            touch(ex)
            exercises[ex.id] = ex
        }
        counters["exercise"] = seed.exercises.maxOfOrNull { it.id } ?: 0
    }

    fun now(): Instant = clock().truncatedTo(ChronoUnit.MILLIS)

    fun nextId(kind: String): Int = counters.merge(kind, 1, Int::plus)!!

    /** Gives [row] a new sync version and updated_at. */
    fun touch(row: Versioned) {
        row.version = ++version
        row.updatedAt = now()
    }

    fun token(): String = ByteArray(32).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    fun lang(user: User): String = user.language.takeIf { it in languages } ?: "en"

    // ── Users and tokens ──────────────────────────────────────────────────────────────────────────

    fun hash(password: String, salt: String = token().take(12)): String =
        salt + "$" + sha256("$salt:$password")

    fun passwordMatches(user: User, password: String): Boolean {
        val stored = user.passwordHash ?: return false
        return hash(password, stored.substringBefore('$')) == stored
    }

    fun userByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun createUser(email: String, password: String?, language: String): User {
        val user = User(nextId("user"), email.trim().lowercase(), password?.let { hash(it) }, language.takeIf { it in languages } ?: "fr", now())
        users[user.id] = user
        return user
    }

    /** A new device for [user] with fresh tokens (login and Google sign-in). */
    fun signIn(user: User, deviceName: String): TokenOut {
        val device = Device(nextId("device"), user.id, deviceName.trim().take(100), now())
        devices[device.id] = device
        return issueTokens(user, device)
    }

    fun issueTokens(user: User, device: Device): TokenOut {
        val access = token()
        val refresh = token()
        accessTokens[access] = AccessToken(user.id, device.id, now().plusSeconds(accessTtlSeconds))
        refreshTokens[refresh] = RefreshToken(user.id, device.id)
        device.lastUsedAt = now()
        return TokenOut(access, refresh, device.id, me(user))
    }

    /** The user of an `Authorization: Bearer …` header, or 401. */
    fun authenticate(header: String?): User {
        val token = header?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
            ?: throw ApiError.unauthenticated("not_authenticated", "Authentication credentials were not provided.")
        val access = accessTokens[token] ?: throw ApiError.unauthenticated("token_not_valid", "Unknown access token.")
        if (!now().isBefore(access.expiresAt)) {
            accessTokens.remove(token)
            throw ApiError.unauthenticated("token_not_valid", "Access token expired.")
        }
        val device = devices[access.deviceId]
        val user = users[access.userId]
        if (device == null || device.revoked || user == null) {
            throw ApiError.unauthenticated("token_not_valid", "Session revoked.")
        }
        device.lastUsedAt = now()
        return user
    }

    /** Ends [device]'s session: its tokens stop working at once. */
    fun revokeDevice(device: Device) {
        device.revoked = true
        refreshTokens.values.filter { it.deviceId == device.id }.forEach { it.active = false }
        accessTokens.values.removeIf { it.deviceId == device.id }
    }

    /** Deletes [user] with everything of theirs; every session ends at once. */
    fun deleteUser(user: User) {
        devices.values.filter { it.userId == user.id }.forEach(::revokeDevice)
        devices.values.removeIf { it.userId == user.id }
        refreshTokens.values.removeIf { it.userId == user.id }
        sets.values.removeIf { it.userId == user.id }
        workouts.values.removeIf { it.userId == user.id }
        plans.values.removeIf { it.userId == user.id }
        exercises.values.removeIf { it.ownerId == user.id }
        pushResults.keys.removeIf { it.first == user.id }
        users.remove(user.id)
    }

    /** Marks every access token as expired (the next authenticated call answers 401). */
    fun expireAccessTokens() {
        val past = now().minusSeconds(1)
        accessTokens.replaceAll { _, t -> AccessToken(t.userId, t.deviceId, past) }
    }

    // ── Lookups ───────────────────────────────────────────────────────────────────────────────────

    fun visible(e: Exercise, user: User) = e.ownerId == null || e.ownerId == user.id

    /** An exercise of the catalog or of [user]'s own, archived ones included; else not_found. */
    fun requireExercise(user: User, id: Int): Exercise =
        exercises[id]?.takeIf { visible(it, user) } ?: throw ApiError.notFound("Unknown exercise $id.")

    fun workoutByUuid(user: User, uuid: String): Workout? = workouts.values.firstOrNull { it.userId == user.id && it.uuid == uuid }

    fun setByUuid(user: User, uuid: String): LoggedSet? = sets.values.firstOrNull { it.userId == user.id && it.uuid == uuid }

    fun rowsOf(w: Workout): List<PlanRow> = w.planId?.let { plans[it] }?.orderedRows.orEmpty()

    // ── Plans (plans/ POST and from-program/ in PlanRoutes.kt; tests) ─────────────────────────────

    fun createPlan(user: User, input: PlanIn): Plan {
        if (input.name.isBlank()) throw ApiError.validation("name is required")
        input.exercises.forEach { requireExercise(user, it.exerciseId) }
        val plan = Plan(nextId("plan"), user.id, input.name.trim())
        plan.scheduledDays = input.scheduledDays.filter { it in 1..7 }.distinct().sorted()
        plan.scheduledTime = input.scheduledTime?.takeIf { it.isNotBlank() }
        plan.rows = input.exercises.mapIndexed { i, r ->
            PlanRow(
                nextId("plan_row"), r.exerciseId, i, r.supersetWithPrevious && i > 0, r.targetSets, r.targetReps,
                r.targetLoad, r.targetRest, r.targetDurationSeconds,
            )
        }
        touch(plan)
        plans[plan.id] = plan
        return plan
    }

    // ── DTOs ──────────────────────────────────────────────────────────────────────────────────────

    fun me(u: User) = MeOut(
        id = u.id, email = u.email, username = u.username, firstName = u.firstName, lastName = u.lastName,
        language = u.language, unit = u.unit, theme = u.theme, bodyweight = u.bodyweight, lastPause = u.lastPause,
        profileCompleted = u.username != null, autoRestTimer = u.autoRestTimer, deloadAdvice = u.deloadAdvice,
        hasUsablePassword = u.passwordHash != null, dateJoined = u.dateJoined.toString(),
    )

    fun muscleName(id: Int?, lang: String): String? = muscles.firstOrNull { it.id == id }?.let { localized(it.names, lang) }

    fun localized(names: Map<String, String>, lang: String): String? = names[lang] ?: names["en"] ?: names.values.firstOrNull()

    fun exerciseName(e: Exercise, lang: String): String = localized(e.names, lang) ?: e.name

    fun exerciseOut(e: Exercise, lang: String) = ExerciseOut(
        id = e.id, name = exerciseName(e, lang), unitType = e.unitType, isBodyweight = e.isBodyweight,
        mainMuscle = muscleName(e.mainMuscleId, lang), equipment = e.equipment,
    )

    fun exerciseSync(e: Exercise, lang: String) = ExerciseSyncOut(
        id = e.id, name = exerciseName(e, lang), names = e.names, description = e.description, unitType = e.unitType,
        isBodyweight = e.isBodyweight, bodyweightRatio = e.bodyweightRatio, mainMuscleId = e.mainMuscleId,
        secondaryMuscleIds = e.secondaryMuscleIds, equipment = e.equipment, difficulty = e.difficulty,
        movementType = e.movementType, mechanics = e.mechanics, isCustom = e.ownerId != null,
        updatedAt = e.updatedAt.toString(), deleted = e.archived,
    )

    fun planSync(p: Plan) = PlanSyncOut(
        id = p.id, name = p.name, scheduledDays = p.scheduledDays, scheduledTime = p.scheduledTime,
        exercises = p.orderedRows.map { r ->
            PlanRowSyncOut(
                targetSets = r.targetSets, targetReps = r.targetReps, targetLoad = r.targetLoad, targetRest = r.targetRest,
                targetDurationSeconds = r.targetDurationSeconds, id = r.id, exerciseId = r.exerciseId, order = r.order,
                supersetWithPrevious = r.supersetWithPrevious,
            )
        },
        updatedAt = p.updatedAt.toString(), deleted = p.deleted,
    )

    fun workoutSync(w: Workout) = WorkoutSyncOut(
        id = w.id, uuid = w.uuid, planId = w.planId, startedAt = w.startedAt.toString(), endedAt = w.endedAt?.toString(),
        isFinished = w.isFinished, currentPlanRowId = w.currentPlanRowId, currentExerciseId = w.currentExerciseId,
        updatedAt = w.updatedAt.toString(), deleted = w.deleted,
    )

    fun setSync(s: LoggedSet) = SetSyncOut(
        id = s.id, uuid = s.uuid, workoutId = s.workoutId, workoutUuid = workouts.getValue(s.workoutId).uuid,
        exerciseId = s.exerciseId, repCount = s.repCount, load = s.load, durationSeconds = s.durationSeconds, rpe = s.rpe,
        rir = s.rir, rest = s.rest, isWarmup = s.isWarmup, note = s.note, tempoEccentric = s.tempoEccentric,
        tempoFirstPause = s.tempoFirstPause, tempoConcentric = s.tempoConcentric, tempoSecondPause = s.tempoSecondPause,
        unit = s.unit, createdAt = s.createdAt.toString(), updatedAt = s.updatedAt.toString(), deleted = s.deleted,
    )

    fun setOut(s: LoggedSet) = SetOut(
        id = s.id, uuid = s.uuid, workoutId = s.workoutId, exerciseId = s.exerciseId, repCount = s.repCount, load = s.load,
        durationSeconds = s.durationSeconds, rpe = s.rpe, rir = s.rir, rest = s.rest, isWarmup = s.isWarmup, note = s.note,
        tempoEccentric = s.tempoEccentric, tempoFirstPause = s.tempoFirstPause, tempoConcentric = s.tempoConcentric,
        tempoSecondPause = s.tempoSecondPause, unit = s.unit, createdAt = s.createdAt.toString(),
        updatedAt = s.updatedAt.toString(),
    )

    /** The live-workout shape, derived from the plan rows as the app's offline builder does. */
    fun workoutOut(w: Workout, user: User): WorkoutOut {
        val lang = lang(user)
        val rows = rowsOf(w)
        val index = rows.indexOfFirst { it.id == w.currentPlanRowId }
        val row = rows.getOrNull(index)
        val swapped = w.planId != null && row != null && w.currentExerciseId != null && w.currentExerciseId != row.exerciseId
        fun out(id: Int?) = id?.let { exercises[it] }?.let { exerciseOut(it, lang) }
        val superset = if (swapped || row == null) null else {
            var start = index
            while (start > 0 && rows[start].supersetWithPrevious) start--
            var end = start + 1
            while (end < rows.size && rows[end].supersetWithPrevious) end++
            (end - start).takeIf { it >= 2 }?.let { SupersetOut(position = index - start + 1, size = it) }
        }
        return WorkoutOut(
            id = w.id, uuid = w.uuid, planId = w.planId, planName = w.planId?.let { plans[it] }?.name,
            startedAt = w.startedAt.toString(), endedAt = w.endedAt?.toString(), updatedAt = w.updatedAt.toString(),
            isFinished = w.isFinished, currentExercise = out(w.currentExerciseId),
            position = if (row != null) index + 1 else null,
            exerciseCount = rows.size.takeIf { it > 0 },
            previousExercise = if (swapped || row == null || index == 0) null else out(rows[index - 1].exerciseId),
            nextExercise = if (swapped || row == null || index + 1 >= rows.size) null else out(rows[index + 1].exerciseId),
            targets = row?.takeIf { !swapped }?.let {
                PlanTargetsOut(it.targetSets, it.targetReps, it.targetLoad, it.targetRest, it.targetDurationSeconds)
            },
            superset = superset,
            isExtra = swapped,
            planExercise = if (swapped) out(row?.exerciseId) else null,
        )
    }

    companion object {
        fun sha256(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        fun parseInstant(text: String, field: String): Instant = try {
            Instant.parse(text)
        } catch (e: DateTimeParseException) {
            throw ApiError.validation("$field must be an ISO-8601 instant")
        }
    }
}
