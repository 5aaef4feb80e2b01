/*
 * Zero-argument callback passing the stored package name to openNotificationSettings on the stored
 * context.
 */
package com.velvetia.android.navigation

import android.content.Context

class PackageLaunchFromSignInAction(
    private val context: Context,
    private val packageName: String
) : () -> Unit {
    override fun invoke() {
        context.openNotificationSettings(packageName)
    }
}
