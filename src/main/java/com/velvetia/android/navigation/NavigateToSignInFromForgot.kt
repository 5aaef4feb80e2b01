/*
 * These nav options pop the back stack up to and including SignIn, matching its full route pattern
 * with placeholders.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

internal object NavigateToSignInFromForgot : Function1<NavOptionsBuilder, Unit> {

    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo("SignIn?email={email}&pop_to_home={pop_to_home}") { inclusive = true }
    }
}
