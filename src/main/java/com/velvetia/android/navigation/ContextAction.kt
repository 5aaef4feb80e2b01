/*
 * Wraps a Context as a no-argument callback whose invoke and openMainActivity both end in
 * context.openMainActivity().
 */
package com.velvetia.android.navigation

import android.content.Context

internal class ContextAction(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        openMainActivity()
    }

    fun openMainActivity() {
        context.openMainActivity()
    }
}
