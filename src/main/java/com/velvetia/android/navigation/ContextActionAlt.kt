/*
 * Makes the same single context.openMainActivity() call as ContextAction, but has no public named
 * method.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class ContextActionAlt(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        context.openMainActivity()
    }
}
