/*
 * Navigates to SignUp with an empty email and pop_screen set to false, using
 * InclusiveNavigateOptionsSignUp so that a SignUp already on top is reused rather than stacked
 * again.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class NavigateToSignUpCallback(
    private val navController: NavHostController,
): Function0<Unit> {
    override fun invoke() {
        navController.navigate(
            "SignUp?email=&pop_screen=false",
            InclusiveNavigateOptionsSignUp,
        )
    }
}
