/*
 * Behaves like NoOpCallback: invoke does nothing, reached through the shared instance.
 */
package com.velvetia.android.navigation.screen

class NoOpCallbackAlt : () -> Unit {
    override fun invoke() {
    }

    companion object {
        @JvmField
        val instance = NoOpCallbackAlt()
    }
}
