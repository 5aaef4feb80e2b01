package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import com.velvetia.android.UserPreferences

/**
 * Clears stored subscription data and navigates back
 */
class ClearSessionAndPopAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Clears stored subscription data and navigates back */
    override fun invoke() {
        val instance = UserPreferences
        // Both stored subscription JSON values are set to empty strings before popBackStack() is called.
        instance.subscriptionsProductsJson = ""
        instance.currentSubscriptionsJson = ""
        navController.popBackStack()
    }
}
