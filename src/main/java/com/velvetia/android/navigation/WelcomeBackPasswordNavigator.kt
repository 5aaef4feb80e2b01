package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

internal class WelcomeBackPasswordNavigator(
    private val navController: w,
): Function1<String, Unit> {
    override fun invoke(email: String) {
        // The email is inserted raw, so "a" yields WelcomeBackPassword?email=a with no encoding
        // applied.
        l.S(
            navController,
            "WelcomeBackPassword?email=$email",
            null,
            null,
            6,
            null,
        )
    }
}
