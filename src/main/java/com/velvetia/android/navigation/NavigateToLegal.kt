/*
 * Navigates the captured controller to the Legal route with no extra options.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToLegal(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("Legal")
    }
}
