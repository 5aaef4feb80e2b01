package com.velvetia.android.navigation

import androidx.navigation.w
import androidx.navigation.z

/**
 * Same two V calls as DoublePopAction. The builder argument passed in is never read.
 */
class DoublePopNavigateAction(
    private val navController: w
) : (z) -> Unit {
    override fun invoke(navOptionsBuilder: z) {
        navController.V()
        navController.V()
    }
}
