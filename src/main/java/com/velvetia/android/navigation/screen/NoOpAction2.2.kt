package com.velvetia.android.navigation.screen

/**
 * This has the same empty body as NoOpAction, but it is a distinct object and never equal to it.
 */
object NoOpAction2 : Function0<Unit> {
    override fun invoke() {
    }
}
