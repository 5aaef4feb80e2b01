package com.velvetia.android.navigation

import androidx.navigation.w

/**
 * onConfirm runs before openHomeCategory. If onConfirm throws, openHomeCategory is skipped.
 */
class ConfirmThenPopAction(
    private val onConfirm: () -> Unit,
    private val navController: w
) : () -> Unit {
    override fun invoke() {
        onConfirm()
        navController.openHomeCategory()
    }
}
