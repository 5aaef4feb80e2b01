package com.velvetia.android.navigation.screen

import androidx.compose.runtime.e0
import androidx.compose.runtime.f1

/**
 * When b() runs, posterState is set to "failure" through updatePosterState, and nothing else
 * happens.
 */
class FailureDisposable(val posterState: f1<String?>) : e0 {
    override fun b() {
        updatePosterState(posterState, "failure")
    }
}
