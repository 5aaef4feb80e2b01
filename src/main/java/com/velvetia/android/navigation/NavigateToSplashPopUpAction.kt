package com.velvetia.android.navigation

import androidx.navigation.z

/**
 * Same "Splash" string as NavigateToSplashAction, but paired with PopUpToInclusiveNestedLambda
 * instead.
 */
val NavigateToSplashPopUpAction: (z) -> Unit = {
    it.e("Splash", PopUpToInclusiveNestedLambda)
}
