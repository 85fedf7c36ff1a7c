// Stand-in of the app's backend for tests (not the real server): the exercise library —
// exercise-options/ (choices with labels in the user's language), exercises/ GET (accent-folded
// search over every translation, filters, offset cursor) and POST (a custom exercise), and
// exercises/{id}/ GET, PATCH (owner only) and DELETE (archive: a tombstone through sync/changes).
// Run alone: see StubServer.kt (`java … com.galrevan.stubs.server.StubServerKt 8000`).
package com.galrevan.stubs.server

import com.galrevan.network.dto.AuthOkOut
import com.galrevan.network.dto.ChoiceOut
import com.galrevan.network.dto.ExerciseDetailOut
import com.galrevan.network.dto.ExerciseIn
import com.galrevan.network.dto.ExerciseListOut
import com.galrevan.network.dto.ExerciseOptionsOut
import com.galrevan.network.dto.ExercisePageOut
import com.galrevan.network.dto.ExercisePatchIn
import com.galrevan.network.dto.MuscleGroupOut
import com.galrevan.sync.ExerciseSearch

/** Each choice kind of `exercise-options/`: value → label by language (fr, en, de, es). */
private val CHOICES: Map<String, Map<String, List<String>>> = mapOf(
    "equipment" to mapOf(
        "barbell" to listOf("Barre", "Barbell", "Langhantel", "Barra"),
        "dumbbell" to listOf("Haltère", "Dumbbell", "Kurzhantel", "Mancuerna"),
        "kettlebell" to listOf("Kettlebell", "Kettlebell", "Kettlebell", "Kettlebell"),
        "machine" to listOf("Machine", "Machine", "Maschine", "Máquina"),
        "cable" to listOf("Poulie", "Cable", "Kabelzug", "Polea"),
        "no_equipment" to listOf("Sans matériel", "No equipment", "Ohne Geräte", "Sin material"),
        "other" to listOf("Autre", "Other", "Sonstiges", "Otro"),
    ),
    "difficulty" to mapOf(
        "beginner" to listOf("Débutant", "Beginner", "Anfänger", "Principiante"),
        "intermediate" to listOf("Intermédiaire", "Intermediate", "Mittelstufe", "Intermedio"),
        "advanced" to listOf("Avancé", "Advanced", "Fortgeschritten", "Avanzado"),
    ),
    "movement_type" to mapOf(
        "compound" to listOf("Polyarticulaire", "Compound", "Mehrgelenkig", "Multiarticular"),
        "isolation" to listOf("Isolation", "Isolation", "Isolation", "Aislamiento"),
    ),
    "mechanics" to mapOf(
        "push" to listOf("Poussée", "Push", "Drücken", "Empuje"),
        "pull" to listOf("Tirage", "Pull", "Ziehen", "Tracción"),
        "static" to listOf("Statique", "Static", "Statisch", "Estático"),
        "isometric" to listOf("Isométrique", "Isometric", "Isometrisch", "Isométrico"),
    ),
    "unit_type" to mapOf(
        "load" to listOf("Charge et répétitions", "Load and reps", "Gewicht und Wiederholungen", "Carga y repeticiones"),
        "duration" to listOf("Durée", "Duration", "Dauer", "Duración"),
    ),
)

private val LABEL_INDEX = listOf("fr", "en", "de", "es")

fun Router.exerciseRoutes(state: StubState) {
    get("exercise-options/") { call ->
        val lang = state.lang(call.user)
        val i = LABEL_INDEX.indexOf(lang)
        fun choices(kind: String) = CHOICES.getValue(kind).map { (value, labels) -> ChoiceOut(value, labels[i]) }
        reply(
            ExerciseOptionsOut(
                muscleGroups = state.muscles.map { MuscleGroupOut(it.id, state.localized(it.names, lang) ?: it.code) },
                equipment = choices("equipment"),
                difficulty = choices("difficulty"),
                movementType = choices("movement_type"),
                mechanics = choices("mechanics"),
                unitType = choices("unit_type"),
            ),
        )
    }

    get("exercises/") { call ->
        val user = call.user
        val lang = state.lang(user)
        val tokens = ExerciseSearch.tokens(call.query["q"].orEmpty())
        val offset = (call.queryInt("cursor") ?: 0).coerceAtLeast(0)
        val limit = (call.queryInt("limit") ?: 50).coerceIn(1, 200)
        val main = call.queryInt("main_muscle_id")
        val secondary = call.queryInt("secondary_muscle_id")
        fun text(name: String) = call.query[name]?.takeIf { it.isNotEmpty() }
        val equipment = text("equipment")
        val difficulty = text("difficulty")
        val movementType = text("movement_type")
        val mechanics = text("mechanics")
        val unitType = text("unit_type")
        val customOnly = text("custom_only")?.let { it.equals("true", true) || it == "1" } ?: false
        val found = state.exercises.values.asSequence()
            .filter { state.visible(it, user) && !it.archived }
            .filter { !customOnly || it.ownerId == user.id }
            .filter { main == null || it.mainMuscleId == main }
            .filter { secondary == null || secondary in it.secondaryMuscleIds }
            .filter { equipment == null || it.equipment == equipment }
            .filter { difficulty == null || it.difficulty == difficulty }
            .filter { movementType == null || it.movementType == movementType }
            .filter { mechanics == null || it.mechanics == mechanics }
            .filter { unitType == null || it.unitType == unitType }
            .filter { ExerciseSearch.matches(tokens, it.name, it.names.values) }
            .sortedWith(compareBy({ ExerciseSearch.normalize(state.exerciseName(it, lang)) }, { it.id }))
            .toList()
        val page = found.drop(offset).take(limit).map { e ->
            val out = state.exerciseOut(e, lang)
            ExerciseListOut(out.id, out.name, out.unitType, out.isBodyweight, out.mainMuscle, out.equipment, e.ownerId != null)
        }
        reply(ExercisePageOut(page, nextCursor = (offset + limit).takeIf { it < found.size }))
    }

    post("exercises/") { call ->
        val user = call.user
        reply(state.exerciseDetail(state.createExercise(user, call.body<ExerciseIn>()), user), status = 201)
    }

    get("exercises/(\\d+)/") { call ->
        val user = call.user
        reply(state.exerciseDetail(state.requireExercise(user, call.intParam(0)), user))
    }

    patch("exercises/(\\d+)/") { call ->
        val user = call.user
        val e = state.ownExercise(user, call.intParam(0))
        e.apply(state, call.body<ExercisePatchIn>())
        state.touch(e)
        reply(state.exerciseDetail(e, user))
    }

    delete("exercises/(\\d+)/") { call ->
        val user = call.user
        val e = state.ownExercise(user, call.intParam(0))
        e.archived = true
        state.touch(e)
        reply(AuthOkOut())
    }
}

/** A custom exercise of [user] (it reaches the user's devices through sync/changes). */
fun StubState.createExercise(user: User, input: ExerciseIn): Exercise {
    val e = Exercise(
        nextId("exercise"), user.id, "", emptyMap(), "", "load", false, 1.0, null, emptyList(),
        "barbell", "beginner", "compound", "push",
    )
    e.apply(
        this,
        ExercisePatchIn(
            input.name, input.description, input.mainMuscleId, input.secondaryMuscleIds, input.equipment,
            input.difficulty, input.movementType, input.mechanics, input.unitType, input.isBodyweight,
            input.bodyweightRatio,
        ),
    )
    touch(e)
    exercises[e.id] = e
    return e
}

/** [user]'s own, not archived custom exercise; a catalog exercise answers 403, anything else 404. */
private fun StubState.ownExercise(user: User, id: Int): Exercise {
    val e = requireExercise(user, id)
    if (e.ownerId != user.id) throw ApiError(403, "permission_denied", "Only your own exercises can be changed.")
    if (e.archived) throw ApiError.notFound("Exercise $id is archived.")
    return e
}

/** Applies the non-null fields of [patch], each checked as the options list them. */
private fun Exercise.apply(state: StubState, patch: ExercisePatchIn) {
    fun choice(kind: String, value: String?): String? = value?.also {
        if (it !in CHOICES.getValue(kind)) throw ApiError.validation("$kind: unknown value \"$it\"")
    }
    fun muscle(id: Int): Int = id.also {
        if (state.muscles.none { m -> m.id == it }) throw ApiError.validation("Unknown muscle group $it.")
    }
    patch.name?.let {
        if (it.isBlank()) throw ApiError.validation("name is required")
        name = it.trim().take(120)
    }
    patch.description?.let { description = it }
    patch.mainMuscleId?.let { mainMuscleId = if (it == 0) null else muscle(it) }
    patch.secondaryMuscleIds?.let { ids -> secondaryMuscleIds = ids.map(::muscle).distinct() }
    secondaryMuscleIds = secondaryMuscleIds - listOfNotNull(mainMuscleId)
    choice("equipment", patch.equipment)?.let { equipment = it }
    choice("difficulty", patch.difficulty)?.let { difficulty = it }
    choice("movement_type", patch.movementType)?.let { movementType = it }
    choice("mechanics", patch.mechanics)?.let { mechanics = it }
    choice("unit_type", patch.unitType)?.let { unitType = it }
    patch.isBodyweight?.let { isBodyweight = it }
    patch.bodyweightRatio?.let { bodyweightRatio = it }
}

fun StubState.exerciseDetail(e: Exercise, user: User): ExerciseDetailOut {
    val lang = lang(user)
    return ExerciseDetailOut(
        id = e.id, name = exerciseName(e, lang), unitType = e.unitType, isBodyweight = e.isBodyweight,
        mainMuscle = muscleName(e.mainMuscleId, lang), equipment = e.equipment, description = e.description,
        mainMuscleId = e.mainMuscleId ?: 0, secondaryMuscleIds = e.secondaryMuscleIds, difficulty = e.difficulty,
        movementType = e.movementType, mechanics = e.mechanics, bodyweightRatio = e.bodyweightRatio,
        isCustom = e.ownerId != null, canEdit = e.ownerId == user.id && !e.archived,
    )
}
