/*
 * Maps a true value to openMainActivity on the context and false to closeActivity.
 */
package com.velvetia.android.navigation

import android.content.Context

class BooleanContextAction(
    private val context: Context
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) context.openMainActivity() else context.closeActivity()
    }
}
