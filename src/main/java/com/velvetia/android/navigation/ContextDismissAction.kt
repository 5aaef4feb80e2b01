/*
 * Zero-argument callback that calls closeActivity on the stored context each time.
 */
package com.velvetia.android.navigation

import android.content.Context

class ContextDismissAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.closeActivity()
    }
}
