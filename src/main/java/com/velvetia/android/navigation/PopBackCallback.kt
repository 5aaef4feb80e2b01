package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class PopBackCallback(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        // Makes the same popBackStack() call as NavigateBackAction, once per invocation.
        this.navController.popBackStack()
    }
}
