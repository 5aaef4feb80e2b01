package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Values go into the query as given. For example, accountId "a1" and verification "v9" give
 * "PasswordCreate?account_id=a1&verification=v9".
 */
class PasswordCreateRouteAction(
    private val navController: w
) : (String, String) -> Unit {
    override fun invoke(accountId: String, verification: String) {
        navController.R(
            "PasswordCreate?account_id=$accountId&verification=$verification",
            PopBackStackNavigateAction(navController)
        )
    }
}
