/*
 * Wraps a Context so that each invocation calls openMainActivity on it.
 */
package com.velvetia.android.navigation

import android.content.Context

class ClearCacheAction(
    private val context: Context
) : Function0<Unit> {
    override fun invoke() = this.context.openMainActivity()
}
