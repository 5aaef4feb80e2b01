/*
 * Singleton callback that accepts an Int and discards it unused.
 */
package com.velvetia.android.navigation.screen

object EmptyIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
