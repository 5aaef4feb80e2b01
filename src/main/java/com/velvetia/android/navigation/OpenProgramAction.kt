package com.velvetia.android.navigation

import androidx.navigation.NavController

class OpenProgramAction(
    private val navController: NavController
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        openProgram(p1)
    }

    fun openProgram(programSlug: String) {
        // The slug goes into the query unencoded, so it needs URL-safe characters.
        navController.navigate("Program?program_slug=$programSlug")
    }
}
