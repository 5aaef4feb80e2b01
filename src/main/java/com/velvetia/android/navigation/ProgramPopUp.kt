/*
 * Options for opening Program from the player that only set launchSingleTop. The companion keeps
 * one reusable instance.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

class ProgramPopUp : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
    companion object {
        val programPopUpOptions = ProgramPopUp()
    }
}
