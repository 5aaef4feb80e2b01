package com.velvetia.android.navigation

import androidx.navigation.w

internal class NavigateToSignInCallback(
    private val navController: w,
): Function0<Unit> {
    override fun invoke() {
        // email is left empty and pop_to_home is false, with f(true) coming from
        // InclusiveNavigateOptions.
        navController.R(
            "SignIn?email=&pop_to_home=false",
            InclusiveNavigateOptions,
        )
    }
}
