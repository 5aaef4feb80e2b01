package com.velvetia.android.navigation

import androidx.navigation.w

internal class SignInWithEmailNavigator(
    private val navController: w,
): Function1<String, Unit> {
    override fun invoke(emailOrPhoneNumber: String) {
        // pop_to_home is fixed to false, so "user" gives SignIn?email=user&pop_to_home=false.
        navController.R("SignIn?email=$emailOrPhoneNumber&pop_to_home=false", SignUpNavigateConfig)
    }
}
