package com.velvetia.android.navigation.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * When dispose() runs, posterState is set to "failure", and nothing else
 * happens.
 */
class FailureDisposable(val posterState: MutableState<String?>) : DisposableEffectResult {
    override fun dispose() {
        posterState.value = "failure"
    }
}
