/*
 * Opens the sign-in screen through the nav controller, either directly or by invoking the object
 * as a callback.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class SignInNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSignIn()
    }

    fun navigateToSignIn() {
        // The route passes an empty email and pop_to_home=false as query arguments.
        navController.navigate("SignIn?email=&pop_to_home=false", PopUpToSingleTop.popUpOptions)
    }
}
