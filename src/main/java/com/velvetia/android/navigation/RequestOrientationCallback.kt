package com.velvetia.android.navigation

import android.app.Activity
import androidx.compose.runtime.e0

/**
 * Each call to b() writes the stored orientation value to the activity as given, with no checks.
 */
class RequestOrientationCallback(
    private val activity: Activity,
    private val orientation: Int
) : e0 {
    override fun b() {
        activity.requestedOrientation = orientation
    }
}
