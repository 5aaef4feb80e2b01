/*
 * Shared no-op callback: invoking it takes no arguments and changes nothing.
 */
package com.velvetia.android.navigation.screen

object EmptyActionD : () -> Unit {
    override fun invoke() {
    }
}
