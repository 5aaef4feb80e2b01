package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * Executes callback then navigates back to home category
 */
class CallbackThenPopAction(
    /** Callback to execute before returning home */
    private val onSuccess: () -> Unit,
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {

    /** Executes callback then navigates back to home category */
    override fun invoke() {
        // onSuccess runs first. The home category opens only if onSuccess returns without
        // throwing.
        onSuccess.invoke()
        navController.openHomeCategory()
    }
}
