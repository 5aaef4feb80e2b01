package com.velvetia.android.navigation.screen

/**
 * This has the same empty body as NoOpAction, but it is a separate object and not reference-equal
 * to it.
 */
object NoOpAction4 : Function0<Unit> {
    override fun invoke() {
    }
}
