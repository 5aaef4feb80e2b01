/*
 * Opens PasswordCreate with both strings as query arguments, and its options lambda pops the back
 * stack once instead of setting options.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class PasswordCreateRouteAction(
    private val navController: NavHostController
) : (String, String) -> Unit {
    override fun invoke(accountId: String, verification: String) {
        // For example, accountId 42 and verification abc build
        // "PasswordCreate?account_id=42&verification=abc".
        navController.navigate(
            "PasswordCreate?account_id=$accountId&verification=$verification",
            PopBackStackNavigateAction(navController)
        )
    }
}
