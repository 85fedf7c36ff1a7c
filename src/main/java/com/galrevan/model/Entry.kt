package com.galrevan.model

import kotlin.math.roundToLong

/** A single draft entry in the logging pane. */
data class Entry(
    val reps: Int = 10,
    val load: Double = 0.0,
    val durationSeconds: Int = 30,
    val rpe: Int? = null,
    val rir: Int? = null,
    val note: String = "",
    val tempo: Tempo = Tempo.NONE,
    val isWarmup: Boolean = false,
)

/** Defaults used when no previous set is available. */
private val DEFAULT_ENTRY: Entry = Entry()

/**
 * Only reps, load, duration and tempo carry over; rpe, rir, note and the warmup flag reset to
 * their defaults.
 */
private fun fromSet(s: LoggedSet): Entry =
    Entry(
        reps = s.repCount,
        load = s.load ?: 0.0,
        durationSeconds = s.durationSeconds ?: DEFAULT_ENTRY.durationSeconds,
        tempo = s.tempo,
    )

private fun lastWorkingSet(sets: List<LoggedSet>): LoggedSet? =
    sets.lastOrNull { !it.isWarmup } ?: sets.lastOrNull()

/**
 * Default entry priority: the current workout's last working set;
 * else the prior workout's first **non-warmup** set (or its first set);
 * else the defaults.
 *
 * Each target field (reps, load, duration) overrides its own field
 * when present.
 */
fun initialEntry(
    sets: List<LoggedSet>,
    lastWorkout: List<LoggedSet>,
    targets: Targets?,
): Entry {
    val prior = lastWorkout.firstOrNull { !it.isWarmup } ?: lastWorkout.firstOrNull()
    val base =
        lastWorkingSet(sets)?.let { fromSet(it) }
            ?: prior?.let { fromSet(it) }
            ?: DEFAULT_ENTRY
    return base.copy(
        reps = targets?.reps ?: base.reps,
        load = targets?.load ?: base.load,
        durationSeconds = targets?.durationSeconds ?: base.durationSeconds,
    )
}

/**
 * Pairs each set with its number: warmups get null, working sets are
 * counted `1…N` in recording order.
 */
fun numberSets(sets: List<LoggedSet>): List<Pair<LoggedSet, Int?>> {
    var index = 0
    return sets.map { s ->
        s to
            if (s.isWarmup) {
                null
            } else {
                // Warmups leave the counter unchanged, so [warmup, set, warmup, set] is numbered
                // null, 1, null, 2.
                index += 1
                index
            }
    }
}

/**
 * The number the next working set would get; warmups are not counted.
 */
fun nextSetNumber(sets: List<LoggedSet>): Int = sets.count { !it.isWarmup } + 1

/**
 * Default per-tap weight step for the given unit.
 */
fun defaultLoadStep(unit: WeightUnit): Double =
    if (unit == WeightUnit.LB) 5.0 else 2.5

/**
 * The suggested next load when every working set of the last workout
 * reached the target reps in the account unit, else null.
 */
fun progressionSuggestion(
    lastWorkout: List<LoggedSet>,
    targets: Targets?,
    accountUnit: String?,
): Double? {
    val targetReps = targets?.reps ?: 0
    val workingSets = lastWorkout.filter { !it.isWarmup }
    if (targetReps <= 0 || workingSets.isEmpty()) return null
    // A missing set target means there is no minimum set count.
    if (workingSets.size < (targets?.sets ?: 0)) return null
    val achieved =
        workingSets.all { set ->
            set.repCount >= targetReps && (set.unit ?: accountUnit) == accountUnit
        }
    if (!achieved) return null
    // This is the highest working-set load, with null counted as 0; for example, 60 and 62.5 in kg
    // suggest 65.0.
    val top = workingSets.drop(1).fold(workingSets.first().load ?: 0.0) { max, s -> maxOf(max, s.load ?: 0.0) }
    if (top <= 0) return null
    // Any unit other than imperial or lb, including null, is treated as kilograms.
    val unit = if (accountUnit == "imperial" || accountUnit == "lb") WeightUnit.LB else WeightUnit.KG
    // Round to 2 dp to drop floating-point residue.
    return ((top + defaultLoadStep(unit)) * 100).roundToLong() / 100.0
}
