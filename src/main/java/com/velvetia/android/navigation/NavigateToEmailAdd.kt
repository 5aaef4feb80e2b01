/*
 * Navigates the captured controller to the EmailAdd route with no extra options.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToEmailAdd(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("EmailAdd")
    }
}
