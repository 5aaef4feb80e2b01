/*
 * Callback that passes each received string to openUri on the stored context.
 */
package com.velvetia.android.navigation

import android.content.Context

class StringContextAction(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(value: String) {
        context.openUri(value)
    }
}
