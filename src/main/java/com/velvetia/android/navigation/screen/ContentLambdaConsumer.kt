/*
 * Accepts a composable content lambda, never composes it, and returns Unit.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

object ContentLambdaConsumer : (@Composable () -> Unit) -> Unit {
    override fun invoke(content: @Composable () -> Unit) = Unit
}
