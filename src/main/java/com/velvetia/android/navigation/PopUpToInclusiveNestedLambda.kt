package com.velvetia.android.navigation

import androidx.navigation.g0

/**
 * Same body as PopUpToInclusiveLambda, kept as its own instance for NavigateToSplashPopUpAction.
 */
val PopUpToInclusiveNestedLambda: (g0) -> Unit = {
    it.c(true)
}
