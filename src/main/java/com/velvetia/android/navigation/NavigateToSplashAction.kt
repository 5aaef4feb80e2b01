package com.velvetia.android.navigation

import androidx.navigation.z

/**
 * Passes the fixed "Splash" string and PopUpToInclusiveLambda to e, so every call behaves the
 * same.
 */
val NavigateToSplashAction: (z) -> Unit = {
    it.e("Splash", PopUpToInclusiveLambda)
}
