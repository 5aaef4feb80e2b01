/*
 * Callback that opens the Program route, appending the slug as-is as program_slug. For example
 * "news" gives "Program?program_slug=news", and an empty slug leaves the value blank.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class ProgramNavigation(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(programSlug: String) {
        navigateToProgram(programSlug = programSlug)
    }

    fun navigateToProgram(programSlug: String) {
        navController.navigate("Program?program_slug=" + programSlug)
    }
}
