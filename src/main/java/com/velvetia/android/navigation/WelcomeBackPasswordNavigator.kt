/*
 * Navigates to WelcomeBackPassword with the email placed into the query as given, and sets no
 * navigation options and makes no back-stack changes.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class WelcomeBackPasswordNavigator(
    private val navController: NavHostController,
): Function1<String, Unit> {
    override fun invoke(email: String) {
        navController.navigate("WelcomeBackPassword?email=$email")
    }
}
