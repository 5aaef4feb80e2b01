package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

/**
 * Pop-up options applied when navigating to sign in
 */
val PopUpToInclusive: PopUpToBuilder.() -> Unit = { setPopUpToInclusive(this) }

private fun setPopUpToInclusive(
    popUpTo: PopUpToBuilder,
) {
    // This is the only step here. HomeCategoryNavigation passes this object when it targets
    // "HomeCategory".
    popUpTo.inclusive = true
}

/** Sets launchSingleTop (SignInNavigation's options). */
class PopUpToSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
    companion object {
        val popUpOptions = PopUpToSingleTop()
    }
}
