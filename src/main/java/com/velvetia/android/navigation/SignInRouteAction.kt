package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * The route always carries an empty email value and pop_to_home=true, fixed for every call.
 */
class SignInRouteAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.R(
            "SignIn?email=&pop_to_home=true",
            SignInPopUpAction
        )
    }
}
