package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Lets a NavHostController act as a no-argument callback that pops the top back-stack entry.
 */
class PopBackActionAlt(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        popBack()
    }

    fun popBack() {
        navController.popBackStack()
    }
}
