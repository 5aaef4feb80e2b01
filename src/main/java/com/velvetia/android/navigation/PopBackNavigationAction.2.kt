package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopBackNavigationAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        // Returns to the previous entry. The Boolean result of popBackStack is ignored.
        navController.popBackStack()
    }
}
