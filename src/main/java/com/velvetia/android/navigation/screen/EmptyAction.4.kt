package com.velvetia.android.navigation.screen

/**
 * Does nothing when invoked; one shared instance serves every caller with no state.
 */
object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
