/*
 * Singleton callback that accepts a Boolean and ignores it entirely.
 */
package com.velvetia.android.navigation.screen

object EmptyBooleanAction : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
