/*
 * Defines a record of named theme colours and two fixed instances of it, a light set and a dark
 * set. Each of the accent, rest and danger roles has four colours: the fill, text drawn on that
 * fill, the role colour used as text, and a soft tint.
 */
package com.galrevan.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Being a data class, sets compare by value and copy() can override single colours; no field has a
 * default, so a new field must be filled in both sets below.
 */
data class Tokens(
    val bg: Color,
    val surface: Color,
    val surface2: Color,
    val line: Color,
    val fg: Color,
    val muted: Color,
    // accent
    val accent: Color,
    val accentFg: Color,       // text ON accent
    val accentText: Color,     // accent colour used AS text
    val accentSoft: Color,
    // rest
    val rest: Color,
    val restFg: Color,         // text ON rest
    val restText: Color,       // rest colour used AS text
    val restSoft: Color,
    // danger
    val danger: Color,
    val dangerFg: Color,
    val dangerText: Color,
    val dangerSoft: Color,
)

/**
 * accentFg and restFg reuse the exact value DarkTokens uses for bg.
 */
val LightTokens = Tokens(
    bg = Color(0xFFF6F7FA),
    surface = Color(0xFFFFFFFF),
    surface2 = Color(0xFFEEF0F4),
    line = Color(0xFFDDE1E8),
    fg = Color(0xFF0F1218),
    muted = Color(0xFF566074),
    accent = Color(0xFF34C3BD),
    accentFg = Color(0xFF0A0C10),
    accentText = Color(0xFF0A7471),
    accentSoft = Color(0xFFDCF6F4),
    rest = Color(0xFFF2A33A),
    restFg = Color(0xFF0A0C10),
    restText = Color(0xFF93570A),
    restSoft = Color(0xFFFFF1DC),
    danger = Color(0xFFC9252D),
    dangerFg = Color(0xFFFFFFFF),
    dangerText = Color(0xFFB3121F),
    dangerSoft = Color(0xFFFDE8EA),
)

/**
 * Here accentText equals accent, unlike the light set; all three on-fill colours match
 * LightTokens, so text on a filled role is the same in both themes.
 */
val DarkTokens = Tokens(
    bg = Color(0xFF0A0C10),
    surface = Color(0xFF141821),
    surface2 = Color(0xFF1C2230),
    line = Color(0xFF262D3B),
    fg = Color(0xFFEEF0F5),
    muted = Color(0xFF9AA3B5),
    accent = Color(0xFF4FDAD4),
    accentFg = Color(0xFF0A0C10),
    accentText = Color(0xFF4FDAD4),
    accentSoft = Color(0xFF0F2A2C),
    rest = Color(0xFFFFB547),
    restFg = Color(0xFF0A0C10),
    restText = Color(0xFFFFC66E),
    restSoft = Color(0xFF2B200F),
    danger = Color(0xFFD6353C),
    dangerFg = Color(0xFFFFFFFF),
    dangerText = Color(0xFFFF7A80),
    dangerSoft = Color(0xFF35161A),
)
