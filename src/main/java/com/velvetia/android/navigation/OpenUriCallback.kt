/*
 * Adapts a Context to a String callback; invoke and accept pass the string unchanged to
 * context.openUri.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class OpenUriCallback(private val context: Context) : Function1<String, Unit> {
    override fun invoke(value: String) {
        accept(value)
    }

    fun accept(value: String) {
        context.openUri(value)
    }
}
