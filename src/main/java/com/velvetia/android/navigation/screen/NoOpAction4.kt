/*
 * Callback object whose invocation performs no work and changes no state.
 */
package com.velvetia.android.navigation.screen

object NoOpAction4 : () -> Unit { override fun invoke() {} }
