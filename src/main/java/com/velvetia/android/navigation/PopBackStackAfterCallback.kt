/*
 * Runs the supplied onComplete first and navController.openHomeCategory() after it; if onComplete
 * throws, the navigation call is skipped.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopBackStackAfterCallback(
    private val onComplete: () -> Unit,
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        onComplete.invoke()
        navController.openHomeCategory()
    }
}
