/*
 * Adapts a Context to a String callback; invoke and accept both pass the string unchanged to
 * context.dialNumber.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class DialNumberCallback(private val context: Context) : Function1<String, Unit> {
    override fun invoke(value: String) {
        accept(value)
    }

    fun accept(value: String) {
        context.dialNumber(value)
    }
}
