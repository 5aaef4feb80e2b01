package com.velvetia.android.navigation

import androidx.navigation.w

class SignInWithEmail(private val navController: w) : () -> Unit {
    override fun invoke() {
        navigateToSignInWithEmail()
    }

    fun navigateToSignInWithEmail() {
        navController.R("SignIn?email=&pop_to_home=false", PopUpToInclusiveSignIn.popUpToInclusiveSignInOptions)
    }
}
