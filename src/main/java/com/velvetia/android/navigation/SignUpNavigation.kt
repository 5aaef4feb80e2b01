package com.velvetia.android.navigation

import androidx.navigation.w

class SignUpNavigation(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSignUp()
    }

    fun navigateToSignUp() {
        navController.R("SignUp?email=&pop_screen=false", PopUpToInclusiveSignUp.popUpToInclusiveSignUpOptions)
    }
}
