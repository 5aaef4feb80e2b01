/*
 * Default content-change handler for ProfileScreen that discards the composable lambda unrendered.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composable

object ContentNoOpConsumer : (@Composable () -> Unit) -> Unit {
    override fun invoke(content: @Composable () -> Unit) = Unit
}
