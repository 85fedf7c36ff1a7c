package com.galrevan.app.ui.support

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Returned from a lifecycle resume effect. The same callback serves both pause and dispose.
 */
class SupportPauseOrDispose(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    // Nothing is released on pause or dispose.
    override fun runPauseOrOnDisposeEffect() {
        this.scope as? LifecycleOwner
    }
}
