package com.velvetia.android.navigation

import androidx.navigation.w

class ProgramNavigationPopBack(private val navController: w) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgramPopBack(programSlug = programSlug)
    }

    fun navigateToProgramPopBack(programSlug: String) {
        navController.V()
        navController.R("Program?program_slug=" + programSlug, PopUpToInclusiveProgram.programPopUpInclusiveOptions)
    }
}
