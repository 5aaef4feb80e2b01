package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Handles navigation to sign in screen with options
 */
class NavigateToSignInAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController,
    /** Email address passed to the sign in screen */
    private val email: String
) : () -> Unit {

    /** Executes navigation to sign in with options */
    override fun invoke() {
        // The email is placed in the route as given, and pop_to_home is always false on this path.
        navController.navigate("SignIn?email=$email&pop_to_home=false", SignInNavigateOptions)
    }
}
