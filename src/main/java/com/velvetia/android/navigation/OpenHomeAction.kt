/*
 * Wraps a Context in a no-argument callback that calls openMainActivity on that context when
 * invoked.
 */
package com.velvetia.android.navigation

import android.content.Context

class OpenHomeAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        openHome()
    }

    fun openHome() {
        context.openMainActivity()
    }
}
