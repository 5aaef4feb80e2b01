/*
 * Callback that navigates the held NavHostController to the "DeleteAccount" route on every
 * invocation.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class DeleteAccountAction(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        this.navController.navigate("DeleteAccount")
    }
}
