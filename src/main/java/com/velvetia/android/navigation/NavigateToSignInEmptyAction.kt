package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Navigates to sign in screen with empty email for manual login
 */
class NavigateToSignInEmptyAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Navigates to sign in with empty email for manual login */
    override fun invoke() {
        // Empty email and pop_to_home false. These options have no popUpTo, unlike
        // SignInNavigateOptions.
        navController.navigate("SignIn?email=&pop_to_home=false", PopUpInclusiveOptions)
    }
}
