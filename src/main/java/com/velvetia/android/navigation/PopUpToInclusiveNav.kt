/*
 * Navigation options that only set launchSingleTop. A route already on top is reused, not stacked
 * again, and the companion holds one shared instance.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

class PopUpToInclusiveNav : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
    companion object {
        val popUpToInclusiveNavOptions = PopUpToInclusiveNav()
    }
}
