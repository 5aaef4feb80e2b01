package com.velvetia.android.navigation

import androidx.navigation.w
import androidx.navigation.z

/**
 * The builder argument is never read. Each invocation calls V once on the stored controller.
 */
class PopBackStackNavigateAction(
    private val navController: w
) : (z) -> Unit {
    override fun invoke(navOptionsBuilder: z) {
        navController.V()
    }
}
