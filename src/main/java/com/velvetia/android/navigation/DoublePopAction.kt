package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * Calls V exactly twice per invocation, with nothing running between the two calls.
 */
class DoublePopAction(
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        navController.V()
        navController.V()
    }
}
