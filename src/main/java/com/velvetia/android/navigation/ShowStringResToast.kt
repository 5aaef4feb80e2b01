package com.velvetia.android.navigation

import android.content.Context

/**
 * resId must be a string resource id. Otherwise getString throws Resources.NotFoundException.
 */
class ShowStringResToast(private val context: Context) : (Int) -> Unit {
    override fun invoke(resId: Int) {
        showToast(
            context,
            context.getString(resId)
        )
    }
}
