package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Navigates to program detail screen with program slug
 */
class NavigateToProgramAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : (String) -> Unit {

    /** Navigates to program screen with specified program slug */
    override fun invoke(programSlug: String) {
        // The slug is placed in the route as given, as the program_slug query argument.
        navController.navigate("Program?program_slug=$programSlug")
    }
}
