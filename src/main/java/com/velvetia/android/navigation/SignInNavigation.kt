package com.velvetia.android.navigation

import androidx.navigation.w

class SignInNavigation(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSignIn()
    }

    fun navigateToSignIn() {
        navController.R("SignIn?\$email=&pop_to_home=false", PopUpToInclusive.popUpOptions)
    }
}
