/*
 * Swaps the current entry for a Program screen. It pops the top entry first, then navigates with
 * ProgramPopUp's single-top options, so back skips the popped screen.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class ProgramNavigationFromPlayer(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgramFromPlayer(programSlug = programSlug)
    }

    fun navigateToProgramFromPlayer(programSlug: String) {
        navController.popBackStack()
        navController.navigate("Program?program_slug=" + programSlug, ProgramPopUp.programPopUpOptions)
    }
}
