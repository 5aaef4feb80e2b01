/*
 * Opens SignIn with an empty email and pop_to_home set, launching single-top so a SignIn entry
 * already on top is reused.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class SignInRouteAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "SignIn?email=&pop_to_home=true",
            SignInPopUpAction
        )
    }
}
