package com.velvetia.android.navigation

import android.content.Context

/**
 * p1 must be a string resource id. Otherwise getString throws Resources.NotFoundException.
 */
class ShowStringResToast(private val context: Context) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        showToast(
            context,
            context.getString(p1)
        )
    }
}
