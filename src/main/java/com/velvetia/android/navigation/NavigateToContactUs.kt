/*
 * Navigates the captured controller to the ContactUs route with no extra options.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToContactUs(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("ContactUs")
    }
}
