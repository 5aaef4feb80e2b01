/*
 * Zero-argument callback that calls openMainActivity on the Context given at construction.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class ContextActionCallback(
    private val context: Context,
): Function0<Unit> {
    override fun invoke() {
        context.openMainActivity()
    }
}
