package com.velvetia.android.navigation

import androidx.navigation.w

class ProgramNavigationWithPop(private val navController: w, private val programSlug: String?) : () -> Unit {
    override fun invoke() {
        navigateToProgramWithPop()
    }

    fun navigateToProgramWithPop() {
        navController.V()
        if (!programSlug.isNullOrEmpty()) {
            navController.R("Program?program_slug=" + programSlug, PopUpToInclusiveNav.popUpToInclusiveNavOptions) }
    }
}
