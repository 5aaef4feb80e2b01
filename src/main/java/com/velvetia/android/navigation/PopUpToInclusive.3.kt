package com.velvetia.android.navigation

import androidx.navigation.g0

object PopUpToInclusive : Function1<g0, Unit> {
    override fun invoke(p1: g0) = setPopUpToInclusive(p1)

    private fun setPopUpToInclusive(
        `$this$popUpTo`: g0,
    ) {
        // This is the only step here. HomeCategoryNavigation passes this object when it targets
        // "HomeCategory".
        `$this$popUpTo`.c(true)
    }
}
