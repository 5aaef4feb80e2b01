package com.velvetia.android.navigation.screen

/**
 * This has the same empty body as NoOpAction, but it is a separate object with its own identity.
 */
object NoOpAction3 : Function0<Unit> {
    override fun invoke() {
    }
}
