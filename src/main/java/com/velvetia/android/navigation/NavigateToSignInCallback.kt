package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class NavigateToSignInCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    override fun invoke() {
        // email is left empty and pop_to_home is false, with launchSingleTop = true coming from
        // InclusiveNavigateOptions.
        navController.navigate(
            "SignIn?email=&pop_to_home=false",
            InclusiveNavigateOptions,
        )
    }
}
