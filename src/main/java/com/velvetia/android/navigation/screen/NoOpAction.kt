/*
 * A shared callback that does nothing, for parameters that require an action.
 */
package com.velvetia.android.navigation.screen

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
