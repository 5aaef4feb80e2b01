package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.velvetia.android.navigation.screen.NewScreen

/**
 * Composable lambdas of the navigation host that capture nothing.
 */
public object NavigationHostComposables {
  /**
   * Ignores the back-stack entry and the animation scope, so NewScreen gets no route arguments.
   */
  public val newScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    NewScreen()
  }
}
