/*
 * Removes two back stack entries from the captured controller by calling popBackStack twice in a
 * row.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class PopTwiceAction(private val navController: NavHostController) : Function0<Unit> {

    override fun invoke() {
        navController.popBackStack()
        navController.popBackStack()
    }
}
