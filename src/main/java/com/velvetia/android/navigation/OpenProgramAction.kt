/*
 * Provides a callback that navigates to the Program route with the given slug as program_slug; for
 * example, "news" gives Program?program_slug=news.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavController

class OpenProgramAction(
    private val navController: NavController
) : Function1<String, Unit> {
    override fun invoke(programSlug: String) {
        openProgram(programSlug)
    }

    fun openProgram(programSlug: String) {
        navController.navigate("Program?program_slug=$programSlug")
    }
}
