package com.velvetia.android.navigation

import android.content.Context

/**
 * resId must be a valid string resource id, or getString throws.
 */
class ShowSupportToast(private val context: Context) : (Int) -> Unit {
    override fun invoke(resId: Int) {
        showToast(
            context,
            context.getString(resId)
        )
    }
}
