package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class FacebookSignInNavigator(
    private val navController: NavHostController,
): Function0<Unit> {
    override fun invoke() {
        // Argument-free route, and the trailing values match the other navigate callers.
        navController.navigate("FacebookSignIn")
    }
}
