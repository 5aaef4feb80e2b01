/*
 * Pops the top entry, then opens Program only when the slug fixed at construction is non-null and
 * non-empty. With no slug the call just goes back one step.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class ProgramNavigationWithPop(private val navController: NavHostController, private val programSlug: String?) : () -> Unit {
    override fun invoke() {
        navigateToProgramWithPop()
    }

    fun navigateToProgramWithPop() {
        navController.popBackStack()
        if (!programSlug.isNullOrEmpty()) {
            navController.navigate("Program?program_slug=" + programSlug, PopUpToInclusiveNav.popUpToInclusiveNavOptions) }
    }
}
