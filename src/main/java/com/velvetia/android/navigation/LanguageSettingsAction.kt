package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class LanguageSettingsAction(
    private val navController: w
) : Function0<Unit> {
    override fun invoke() {
        // Navigates by the literal route "Language" and carries no arguments in the string.
        l.S(this.navController, "Language", null, null, 6, null)
    }
}
