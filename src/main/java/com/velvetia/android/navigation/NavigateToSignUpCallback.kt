package com.velvetia.android.navigation

import androidx.navigation.w

internal class NavigateToSignUpCallback(
    private val navController: w,
): Function0<Unit> {
    override fun invoke() {
        // Both email and pop_screen are fixed, to empty and false.
        navController.R(
            "SignUp?email=&pop_screen=false",
            InclusiveNavigateOptionsSignUp,
        )
    }
}
