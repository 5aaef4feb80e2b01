package com.velvetia.android.navigation

import androidx.navigation.w

class ProgramNavigationFromPlayer(private val navController: w) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgramFromPlayer(programSlug = programSlug)
    }

    fun navigateToProgramFromPlayer(programSlug: String) {
        navController.V()
        navController.R("Program?program_slug=" + programSlug, ProgramPopUp.programPopUpOptions)
    }
}
