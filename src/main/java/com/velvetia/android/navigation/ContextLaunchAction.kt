/*
 * Zero-argument callback that calls openMainActivity on the stored context each time.
 */
package com.velvetia.android.navigation

import android.content.Context

class ContextLaunchAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.openMainActivity()
    }
}
