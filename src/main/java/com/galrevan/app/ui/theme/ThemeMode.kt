package com.galrevan.app.ui.theme

/**
 * SYSTEM is the default in GalreVanTheme and the fallback in themeModeFromApi.
 */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
