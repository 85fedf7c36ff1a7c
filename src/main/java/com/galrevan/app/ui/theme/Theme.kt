/*
 * Chooses a light or dark palette from a ThemeMode and exposes it in two ways: as the Tokens
 * composition local, and as a Material3 color scheme copied from those same tokens.
 * themeModeFromApi turns a string into a ThemeMode that GalreVanTheme can take as its mode.
 * GalreVanTheme then resolves SYSTEM against the device setting.
 */
package com.galrevan.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Defaults to LightTokens, so reads outside GalreVanTheme get the light palette instead of
 * failing. Because it is static, a new value recomposes the whole subtree, which only happens on a
 * theme switch.
 */
val LocalTokens: ProvidableCompositionLocal<Tokens> = staticCompositionLocalOf { LightTokens }

/**
 * Matching is exact and case-sensitive, so null, "Dark" or any unknown string maps to SYSTEM.
 */
fun themeModeFromApi(value: String?): ThemeMode = when (value) {
    "light" -> ThemeMode.LIGHT
    "dark" -> ThemeMode.DARK
    else -> ThemeMode.SYSTEM
}

/**
 * Both the palette and the Material colors come from one dark flag, so the two always agree on
 * light or dark.
 */
@Composable
fun GalreVanTheme(mode: ThemeMode = ThemeMode.SYSTEM, content: @Composable () -> Unit) {
    val dark = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        // SYSTEM follows the device's current dark-mode setting. For example, a dark device with
        // mode SYSTEM gets DarkTokens and darkColorScheme.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    val tokens = if (dark) DarkTokens else LightTokens

    // Minimal Material3 color scheme mirrored from the tokens, so any Material
    // defaults still read on-palette. The full bespoke palette is in Tokens.
    val colors = if (dark) darkColorScheme(
        primary = tokens.accent, onPrimary = tokens.accentFg,
        primaryContainer = tokens.accentSoft, onPrimaryContainer = tokens.accentText,
        secondary = tokens.rest, onSecondary = tokens.restFg,
        secondaryContainer = tokens.restSoft, onSecondaryContainer = tokens.restText,
        background = tokens.bg, onBackground = tokens.fg,
        surface = tokens.surface, onSurface = tokens.fg,
        surfaceVariant = tokens.surface2, onSurfaceVariant = tokens.muted,
        error = tokens.danger, onError = tokens.dangerFg,
        errorContainer = tokens.dangerSoft, onErrorContainer = tokens.dangerText,
        outline = tokens.line, outlineVariant = tokens.line
    ) else lightColorScheme(
        primary = tokens.accent, onPrimary = tokens.accentFg,
        primaryContainer = tokens.accentSoft, onPrimaryContainer = tokens.accentText,
        secondary = tokens.rest, onSecondary = tokens.restFg,
        secondaryContainer = tokens.restSoft, onSecondaryContainer = tokens.restText,
        background = tokens.bg, onBackground = tokens.fg,
        surface = tokens.surface, onSurface = tokens.fg,
        surfaceVariant = tokens.surface2, onSurfaceVariant = tokens.muted,
        error = tokens.danger, onError = tokens.dangerFg,
        errorContainer = tokens.dangerSoft, onErrorContainer = tokens.dangerText,
        outline = tokens.line, outlineVariant = tokens.line
    )

    // Content sees LocalTokens and the Material colors together, and appTypography is the same in
    // both modes.
    CompositionLocalProvider(LocalTokens provides tokens) {
        MaterialTheme(colorScheme = colors, typography = appTypography, content = content)
    }
}
