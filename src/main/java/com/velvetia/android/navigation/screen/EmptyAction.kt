/*
 * Shared callback that does nothing, for places needing a no-argument action.
 */
package com.velvetia.android.navigation.screen

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
