/*
 * Builds ProgramAnswers from a key lookup, bounding every field: unknown or malformed values
 * become null or are dropped, and valid reports whether all four required answers survived.
 */
package com.galrevan.app.ui.plans

// Parsing and normalisation of the program wizard's answers: pure and testable
// (no AndroidViewModel). Normalises defensively (validates, never throws).
data class ProgramAnswers(
    val goal: String?,
    val level: String?,
    val days: Int?,
    val minutes: Int?,
    val equipment: List<String>,
    val variant: Int,
) {
    /**
     * equipment and variant are not checked because parse always supplies them.
     */
    val valid: Boolean get() = goal != null && level != null && days != null && minutes != null

    companion object {
        /**
         * Equipment codes are 1–40 lowercase letters, digits, underscores or hyphens.
         */
        private val CODE = Regex("^[a-z0-9_-]{1,40}$")

        // An integer in [min, max]; otherwise null.
        private fun parseIntInRange(get: (String) -> String?, key: String, min: Int, max: Int): Int? {
            val text = get(key) ?: return null
            val n = text.toIntOrNull() ?: return null
            // For example, days "7" or "abc" gives null, while "4" gives 4.
            return if (n in min..max) n else null
        }

        fun parse(get: (String) -> String?): ProgramAnswers {
            val goal = get("goal")?.takeIf { it in setOf("hypertrophy", "strength", "general") }
            val level = get("level")?.takeIf { it in setOf("beginner", "intermediate", "advanced") }
            val days = parseIntInRange(get, "days", 2, 6)
            val minutes = parseIntInRange(get, "minutes", 30, 120)
            // A missing key splits to [""], which fails CODE, so the result is empty. For example,
            // "dumbbell,Barbell,,bands" gives [dumbbell, bands], keeping at most 20 codes.
            val equipment = (get("equipment") ?: "")
                .split(',')
                .filter { CODE.matches(it) }
                .take(20)
            // A missing or out-of-range variant falls back to 0 rather than null.
            val variant = parseIntInRange(get, "variant", 0, 50) ?: 0
            return ProgramAnswers(goal, level, days, minutes, equipment, variant)
        }
    }
}
