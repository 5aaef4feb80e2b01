package com.velvetia.android.navigation

import android.content.Context

/**
 * p1 must be a valid string resource id, or getString throws.
 */
class ShowSupportToast(private val context: Context) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        showToast(
            context,
            context.getString(p1)
        )
    }
}
