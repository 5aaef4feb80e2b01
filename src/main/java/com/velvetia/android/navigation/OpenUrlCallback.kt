/*
 * Works like OpenUriCallback, but the string goes unchanged to context.openUrl instead of
 * context.openUri.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class OpenUrlCallback(private val context: Context) : Function1<String, Unit> {
    override fun invoke(value: String) {
        accept(value)
    }

    fun accept(value: String) {
        context.openUrl(value)
    }
}
