package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Passes the fixed "Splash" string and PopUpToInclusiveLambda to popUpTo, so every call behaves the
 * same.
 * This object holds no state, so one instance serves every navigation (PopUpToInclusiveConfig does the same).
 */
val NavigateToSplashAction: (NavOptionsBuilder) -> Unit = {
    it.popUpTo("Splash", PopUpToInclusiveLambda)
}
