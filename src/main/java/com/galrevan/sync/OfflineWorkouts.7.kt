package com.galrevan.sync

import com.galrevan.network.dto.BrokenRecordOut
import com.galrevan.network.dto.ExerciseOut
import com.galrevan.network.dto.HistoryDetailOut
import com.galrevan.network.dto.HistoryExerciseOut
import com.galrevan.network.dto.HistoryWorkoutOut
import java.time.Duration
import java.time.Instant

class OfflineWorkouts(
    val store: LocalStore,
    private val clock: Clock = Clock.System,
    private val language: () -> String = { "fr" },
    private val accountUnit: () -> String = { "metric" },
) {

    /**
     * Exercices les plus pratiqués : on ne compte que les séries non supprimées des
     * séances terminées encore présentes, classées par nombre de séances distinctes.
     */
    suspend fun frequentExercises(limit: Int): List<ExerciseOut> {
        val activeUuids = store.finishedWorkouts()
            .filter { !it.deleted }.map { it.uuid }.toSet()
        // Séances distinctes par exercice, dans l'ordre de parcours des exercices.
        val activeByExercise = LinkedHashMap<Int, MutableSet<String>>()
        for (ex in store.exercises(null, "fr", Int.MAX_VALUE, 0)) {
            // Deleted sets and sets whose workout is deleted or unfinished do not count.
            val hits = store.allSetsOfExercise(ex.id).filter { !it.deleted && it.workoutUuid in activeUuids }
            if (hits.isNotEmpty()) {
                // A set of workout UUIDs, so three sets in workout A and one in B count as 2, not
                // 4.
                activeByExercise.getOrPut(ex.id) { LinkedHashSet() }.addAll(hits.map { it.workoutUuid })
            }
        }
        val muscleById = store.muscleNames()
        // The sort is stable, so ties keep the exercise listing order. Deleted exercises are
        // dropped after take(limit), so fewer than limit may come back.
        return activeByExercise.entries
            .sortedByDescending { it.value.size }
            .take(limit)
            .mapNotNull { (exerciseId, _) -> store.exercise(exerciseId)?.takeIf { !it.deleted } }
            .map { it.toOut(muscleById) }
    }

    /**
     * Détail d'une séance terminée, regroupé par exercice, avec les records fournis.
     */
    suspend fun summary(localId: Int, records: List<BrokenRecordOut> = emptyList()): HistoryDetailOut {
        val workout = requireWorkout(localId)
        val muscleById = store.muscleNames()
        val allSets = store.setsOfWorkout(workout.uuid, exerciseId = null)
            .filter { !it.deleted }
            .sortedBy { it.exerciseId }
        val exercises = allSets.groupBy { it.exerciseId }.mapNotNull { (exerciseId, sets) ->
            val exercise = store.exercise(exerciseId) ?: return@mapNotNull null
            HistoryExerciseOut(
                exercise = exercise.toOut(muscleById, language()),
                sets = sets.map { it.toOut(workout.localId) },
            )
        }
        // Any value other than "imperial" gives "kg". Loads are not converted.
        val unit = if (accountUnit() == "imperial") "lb" else "kg"
        val work = allSets.filter { !it.isWarmup }
        // Tonnage des séries de travail : charge (0 si absente) × répétitions.
        val totalVolume = work.sumOf { (it.load ?: 0.0) * it.repCount }
        // An open workout is measured up to now. A negative span becomes 0.
        val durationSeconds = Duration.between(
            Instant.parse(workout.startedAt),
            (workout.endedAt?.let(Instant::parse)) ?: clock.now(),
        ).seconds.toInt().coerceAtLeast(0)
        return HistoryDetailOut(
            workout = HistoryWorkoutOut(
                id = workout.localId,
                planName = workout.planName,
                startedAt = workout.startedAt,
                endedAt = workout.endedAt,
                durationSeconds = durationSeconds,
                setCount = work.size,
                exerciseCount = exercises.size,
                totalVolume = totalVolume,
                volumeUnit = unit,
            ),
            exercises = exercises,
            records = records,
        )
    }
}
