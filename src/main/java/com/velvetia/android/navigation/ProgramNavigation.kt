package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

class ProgramNavigation(private val navController: w) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgram(programSlug = programSlug)
    }

    fun navigateToProgram(programSlug: String) {
        l.S(navController, "Program?program_slug=" + programSlug, null, null, 6, null)
    }
}
