/*
 * Callback that does nothing when invoked, for slots needing an action.
 */
package com.velvetia.android.component.cover

object NoOpActionC : () -> Unit {
    override fun invoke() = Unit
}
