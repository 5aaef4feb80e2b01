package com.velvetia.android.navigation

import androidx.navigation.w

internal class PopBackStackAfterCallback(
    private val onComplete: () -> Unit,
    private val navController: w
) : Function0<Unit> {
    /**
     * onComplete runs first. If it throws, openHomeCategory is never reached.
     */
    override fun invoke() {
        onComplete.invoke()
        openHomeCategory(navController)
    }
}
