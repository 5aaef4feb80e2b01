/*
 * Navigation options that pop up to Splash, also removing Splash itself because inclusive is set.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

val NavigateToSplashPopUpAction: (NavOptionsBuilder) -> Unit = {
    it.popUpTo("Splash", PopUpToInclusiveNestedLambda)
}
