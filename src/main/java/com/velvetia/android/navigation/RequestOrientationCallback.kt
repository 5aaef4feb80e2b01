package com.velvetia.android.navigation

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

/**
 * Each call to dispose() writes the stored orientation value to the activity as given, with no checks.
 */
class RequestOrientationCallback(
    private val activity: Activity,
    private val orientation: Int
) : DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = orientation
    }
}
