package com.velvetia.android.navigation.screen

/**
 * A singleton no-argument action whose invoke returns without any effect.
 */
object NoOpFlagAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
