package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Opens SignIn with an empty email argument and pop_to_home=false, using the single-top options
 * shared by PopUpToInclusiveSignIn.
 */
class SignInWithEmail(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSignInWithEmail()
    }

    fun navigateToSignInWithEmail() {
        navController.navigate("SignIn?email=&pop_to_home=false", PopUpToInclusiveSignIn.popUpToInclusiveSignInOptions)
    }
}
