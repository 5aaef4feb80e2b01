package com.velvetia.android.navigation.screen

/**
 * Shared no-op for callback slots that need no handler; one instance.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
