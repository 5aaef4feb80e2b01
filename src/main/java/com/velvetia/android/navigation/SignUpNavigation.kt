package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Opens SignUp with an empty email and pop_screen=false, using PopUpToInclusiveSignUp's single-top
 * options, so a SignUp already on top is reused.
 */
class SignUpNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navigateToSignUp()
    }

    fun navigateToSignUp() {
        navController.navigate("SignUp?email=&pop_screen=false", PopUpToInclusiveSignUp.popUpToInclusiveSignUpOptions)
    }
}
