/*
 * Renders the delete-account destination by handing DeleteAccountScreen the stored enabled flag
 * and three callbacks built on each invocation. Confirming the delete runs the stored onConfirm
 * and then openHomeCategory. Going back calls openRegionBlock rather than popping the stack.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.DeleteAccountScreen

class SettingsComposable(
    private val enabled: Boolean,
    private val changed: Int,
    private val onConfirm: () -> Unit,
    private val navController: NavHostController,
    private val context: Context
) : (d, NavBackStackEntry, l?, Int) -> Unit {
    override fun invoke(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l?,
        changed: Int
    ) {
        if (n.K()) {
            n.V(
                1157452507,
                changed,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:815)"
            )
        }
        // ConfirmThenPopAction's two-argument constructor fixes confirmed to true, so its
        // popBackStack branch is never taken here.
        DeleteAccountScreen(
            enabled = enabled,
            onConfirmDelete = ConfirmThenPopAction(onConfirm, navController),
            onNavigateBack = PopBackAction(navController),
            onOpenNetflixGuide = ContextLaunchAction(context)
        )
        if (n.K()) {
            n.U()
        }
    }
}
