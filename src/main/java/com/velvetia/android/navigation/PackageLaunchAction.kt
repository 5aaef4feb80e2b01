/*
 * Calls openPlayStore with the stored package name, then closeActivity on the same context.
 */
package com.velvetia.android.navigation

import android.content.Context

class PackageLaunchAction(
    private val context: Context,
    private val packageName: String
) : () -> Unit {
    override fun invoke() {
        context.openPlayStore(packageName)
        context.closeActivity()
    }
}
