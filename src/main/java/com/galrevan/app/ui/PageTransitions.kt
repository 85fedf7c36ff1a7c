package com.galrevan.app.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn

/**
 * Shared page-transition spec.
 *
 * **Enter** fades in and scales from 0.96 to 1 after a short delay.
 *
 * **Exit** is a quick fade-out.
 */
object PageTransitions {
    /**
     * Enter runs for 210 ms after its delay, so a page is fully shown 300 ms after navigation
     * starts.
     */
    const val ENTER_MS = 210

    /**
     * Equal to EXIT_MS, so the incoming page starts appearing only once the outgoing fade has
     * finished.
     */
    const val ENTER_DELAY_MS = 90

    const val EXIT_MS = 90

    /**
     * Fade and scale share one timing so they end together; change both specs as a pair.
     */
    val enter: EnterTransition = fadeIn(
        animationSpec = tween(
            durationMillis = ENTER_MS,
            delayMillis = ENTER_DELAY_MS,
            easing = LinearOutSlowInEasing,
        ),
    ) + scaleIn(
        animationSpec = tween(
            durationMillis = ENTER_MS,
            delayMillis = ENTER_DELAY_MS,
            easing = LinearOutSlowInEasing,
        ),
        initialScale = 0.96f,
    )

    /** Fast fade-out so back navigation feels instant rather than dragging. */
    val exit: ExitTransition = fadeOut(
        animationSpec = tween(
            durationMillis = EXIT_MS,
            easing = FastOutLinearInEasing,
        ),
    )
}
