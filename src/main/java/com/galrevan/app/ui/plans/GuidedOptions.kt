package com.galrevan.app.ui.plans

// The option pools the guided wizards choose from.
object GuidedOptions {
    val goals = listOf("hypertrophy", "strength", "general")
    val levels = listOf("beginner", "intermediate", "advanced")

    /** Minutes choices for a single session and for a program. */
    val sessionMinutes = listOf(30, 45, 60, 90)
    /**
     * A superset of sessionMinutes that adds 75 and 120.
     */
    val programMinutes = listOf(30, 45, 60, 75, 90, 120)
    val programDays = listOf(2, 3, 4, 5, 6)

    /** Muscle groups that a workout can be weighted toward. */
    val muscles = listOf(
        "chest", "back", "shoulders", "biceps", "triceps",
        "quads", "hamstrings", "glutes", "calves", "abs",
    )

    /** Quick-fill groupings of [muscles] for the guided wizards. */
    val musclePresets = linkedMapOf(
        "upper" to listOf("chest", "back", "shoulders", "biceps", "triceps"),
        "lower" to listOf("quads", "hamstrings", "glutes", "calves"),
        "push" to listOf("chest", "shoulders", "triceps"),
        "pull" to listOf("back", "biceps"),
        "legs" to listOf("quads", "hamstrings", "glutes"),
        "full" to listOf("chest", "back", "quads", "shoulders"),
    )

    /** Equipment presets; `none` means no equipment. */
    val equipment = linkedMapOf(
        "none" to emptyList<String>(),
        "home" to listOf("dumbbell", "bench", "bands", "pullup_bar"),
        "gym" to listOf(
            "barbell", "dumbbell", "kettlebell", "bench", "rack", "pullup_bar",
            "dip_bars", "bands", "cable_high", "cable_low", "cable_crossover", "machine",
        ),
    )
}
