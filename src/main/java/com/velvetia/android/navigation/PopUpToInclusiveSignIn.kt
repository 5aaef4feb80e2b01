/*
 * Options for SignIn navigation that only set launchSingleTop, so an existing top SignIn entry is
 * reused. The companion exposes one shared instance.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

class PopUpToInclusiveSignIn : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
    companion object {
        val popUpToInclusiveSignInOptions = PopUpToInclusiveSignIn()
    }
}
