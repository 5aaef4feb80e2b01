package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class DeleteAccountAction(
    private val navController: w
) : Function0<Unit> {
    override fun invoke() {
        // Same call as LanguageSettingsAction except for the route string.
        l.S(this.navController, "DeleteAccount", null, null, 6, null)
    }
}
