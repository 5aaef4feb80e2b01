/*
 * Pops the current entry, then opens Program with the given slug using PopUpToInclusiveProgram's
 * single-top options, so Program replaces the screen that called it.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class ProgramNavigationPopBack(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgramPopBack(programSlug = programSlug)
    }

    fun navigateToProgramPopBack(programSlug: String) {
        navController.popBackStack()
        navController.navigate("Program?program_slug=" + programSlug, PopUpToInclusiveProgram.programPopUpInclusiveOptions)
    }
}
