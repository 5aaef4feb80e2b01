/*
 * Navigates to SignUp with an empty email and pop_screen=false, applying SignUpNavOptions so the
 * launch is single-top.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToSignUp(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("SignUp?email=&pop_screen=false", SignUpNavOptions)
    }
}
