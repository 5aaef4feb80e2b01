package com.velvetia.android.navigation

import androidx.navigation.NavHostController

/**
 * onConfirm runs before openHomeCategory. If onConfirm throws, openHomeCategory is skipped.
 * Runs the callback and returns home when requested, otherwise navigates back
 */
class ConfirmThenPopAction(
    /** Whether to run the callback and return home instead of navigating back */
    private val confirmed: Boolean,
    /** Callback to execute before returning home */
    private val onConfirm: () -> Unit,
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : () -> Unit {
    constructor(onConfirm: () -> Unit, navController: NavHostController) : this(true, onConfirm, navController)

    /** Runs the callback and returns home, or navigates back */
    override fun invoke() {
        if (confirmed) {
            // The callback runs before openHomeCategory, so its effects are in place when home
            // opens.
            onConfirm()
            navController.openHomeCategory()
        } else {
            // When not confirmed, onConfirm is never called.
            navController.popBackStack()
        }
    }
}
