package com.velvetia.android.navigation

import androidx.navigation.w

class NavigateBackAction(
    private val navController: w
) : Function0<Unit> {
    override fun invoke() {
        // Calls V() once per click, the same as PopBackCallback.
        this.navController.V()
    }
}
