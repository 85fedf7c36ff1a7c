package com.galrevan.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Access the token palette anywhere below [GalreVanTheme]. */
object AppTheme {
    /**
     * Outside GalreVanTheme this returns the light palette.
     */
    val tokens: Tokens
        @Composable
        @ReadOnlyComposable
        get() = LocalTokens.current
}
