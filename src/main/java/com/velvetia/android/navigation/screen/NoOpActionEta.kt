package com.velvetia.android.navigation.screen

/**
 * A singleton no-argument action whose invoke does nothing when called.
 */
object NoOpActionEta : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
