/*
 * Wraps a Context as a no-argument function that calls openMainActivity.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class ClearCacheAction2(private val context: Context)
    : () -> Unit {

    override fun invoke() {
        context.openMainActivity()
    }
}
