package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

internal class FacebookSignInNavigator(
    private val navController: w,
): Function0<Unit> {
    override fun invoke() {
        // Argument-free route, and the trailing values match the other l.S callers.
        l.S(
            navController,
            "FacebookSignIn",
            null,
            null,
            6,
            null,
        )
    }
}
