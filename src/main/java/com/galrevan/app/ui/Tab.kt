/*
 * Defines the bottom-navigation tabs, each pairing a route string, a string-resource label and
 * icon path data.
 */
package com.galrevan.app.ui

import com.galrevan.app.R

/**
 * Bottom-navigation destinations (the five core tabs).
 */
enum class Tab(val route: String, val label: Int, val icon: List<String>) {
    /**
     * Each icon string is separate SVG path data, drawn as its own path; the declaration order is
     * the enum's entries order.
     */
    Home("home", R.string.nav_home, listOf("M3 9l9-7 9 7v11a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2z", "M9 22V12h6v10")),
    Plans("plans", R.string.nav_plans, listOf("M19 4H5a2 2 0 0 0-2 2v14a2 2 0 0 0 2 2h14a2 2 0 0 0 2-2V6a2 2 0 0 0-2-2z", "M16 2v4", "M8 2v4", "M3 10h18")),
    Progress("progress", R.string.nav_progress, listOf("M22 7l-8.5 8.5-5-5L2 17", "M16 7h6v6")),
    Exercises("exercises", R.string.nav_exercises, listOf("M6 7v10", "M18 7v10", "M3 10v4", "M21 10v4", "M6 12h12")),
    Account("account", R.string.nav_account, listOf("M19 21v-2a4 4 0 0 0-4-4H9a4 4 0 0 0-4 4v2", "M12 3a4 4 0 1 0 0 8a4 4 0 1 0 0-8z")),
}
