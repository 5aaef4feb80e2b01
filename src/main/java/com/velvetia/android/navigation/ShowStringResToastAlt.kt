package com.velvetia.android.navigation

import android.content.Context

/**
 * Has the same body as ShowStringResToast. p1 must be a valid string resource id.
 */
class ShowStringResToastAlt(private val context: Context) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        showToast(
            context,
            context.getString(p1)
        )
    }
}
