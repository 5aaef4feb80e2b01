/*
 * Opens SignIn with the given email or phone and pop_to_home set to false, and
 * SignUpNavigateConfig first pops the SignUp destination inclusively.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class SignInWithEmailNavigator(
    private val navController: NavHostController,
): Function1<String, Unit> {
    override fun invoke(emailOrPhoneNumber: String) {
        navController.navigate("SignIn?email=$emailOrPhoneNumber&pop_to_home=false", SignUpNavigateConfig)
    }
}
