package com.velvetia.android.navigation

import androidx.navigation.w

class PopBackCallback(
    private val navController: w
) : Function0<Unit> {
    override fun invoke() {
        // Makes the same V() call as NavigateBackAction, once per invocation.
        this.navController.V()
    }
}
