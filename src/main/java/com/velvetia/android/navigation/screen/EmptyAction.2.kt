package com.velvetia.android.navigation.screen

/**
 * Shared stateless instance for callback slots where a click should do nothing
 */
object EmptyAction : () -> Unit {
    override fun invoke() {}
}
