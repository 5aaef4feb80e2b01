/*
 * Accepts a composable content lambda and discards it, so nothing is composed.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

object EmptyContentFunction : Function1<@Composable () -> Unit, Unit> {
    override fun invoke(content: @Composable () -> Unit) {}
}
