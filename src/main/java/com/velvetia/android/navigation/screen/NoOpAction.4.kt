package com.velvetia.android.navigation.screen

/**
 * This callback does nothing. The object is one shared instance, so every use compares equal by
 * reference.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
