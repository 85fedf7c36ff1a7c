/*
 * Keeps the guided-plan goal, level and equipment choices in one private shared-preferences file,
 * written by save and read back by load under the same three keys.
 */
package com.galrevan.app.ui.plans

import android.content.Context

data class GuidedPrefs(
    val goal: String = "hypertrophy",
    val level: String = "beginner",
    val equipment: String = "home",
) {
    companion object {
        private const val FILE = "ttf_guided"

        // Stored values that are missing or no longer valid options fall back to the defaults.
        fun load(context: Context): GuidedPrefs {
            val p = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            // A default instance supplies every fallback, so the default values are defined only
            // in the constructor.
            val d = GuidedPrefs()
            return GuidedPrefs(
                goal = p.getString("goal", null)?.takeIf { it in GuidedOptions.goals } ?: d.goal,
                level = p.getString("level", null)?.takeIf { it in GuidedOptions.levels } ?: d.level,
                equipment = p.getString("equipment", null)
                    ?.takeIf { it in GuidedOptions.equipment } ?: d.equipment,
            )
        }

        fun save(context: Context, prefs: GuidedPrefs) {
            // apply updates memory at once and writes to disk in the background, so a load right
            // after save sees the new values.
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .edit()
                .putString("goal", prefs.goal)
                .putString("level", prefs.level)
                .putString("equipment", prefs.equipment)
                .apply()
        }
    }
}
