/*
 * Holds two composable lambdas for the main scaffold that capture no state; both run the same call
 * with a 1.dp modifier, so either yields identical output.
 */
package com.velvetia.android.navigation

import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.m0
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas of the main scaffold that capture nothing.
 */
public object MainScaffoldComposables {
  public val divider: @Composable () -> Unit = {
    g.a(m0.t(Modifier, 1.dp))
  }

  public val dividerAlt: @Composable () -> Unit = {
    g.a(m0.t(Modifier, 1.dp))
  }
}
