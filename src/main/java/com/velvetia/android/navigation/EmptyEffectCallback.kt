package com.velvetia.android.navigation

import androidx.compose.runtime.DisposableEffectResult

/**
 * Implements e0 with a b() that does nothing, for places that need an e0 but have nothing to run.
 */
class EmptyEffectCallback : DisposableEffectResult {
    override fun dispose() = Unit
}
