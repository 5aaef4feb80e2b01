/*
 * Navigates to the ForgotPassword route, putting the given email into its query string exactly as
 * passed.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class NavigateToForgotPassword(private val navController: NavHostController) : Function1<String, Unit> {

    override fun invoke(inputEmail: String) {
        navController.navigate("ForgotPassword?email=${inputEmail}")
    }
}
