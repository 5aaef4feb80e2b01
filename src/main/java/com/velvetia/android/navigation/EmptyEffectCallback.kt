package com.velvetia.android.navigation

import androidx.compose.runtime.DisposableEffectResult

/**
 * Implements DisposableEffectResult with a dispose() that does nothing, for places that need one but have nothing to run.
 */
class EmptyEffectCallback : DisposableEffectResult {
    override fun dispose() = Unit
}
