package com.velvetia.android.navigation

import android.content.Context

/**
 * Has the same body as ShowStringResToast. resId must be a valid string resource id.
 */
class ShowStringResToastAlt(private val context: Context) : (Int) -> Unit {
    override fun invoke(resId: Int) {
        showToast(
            context,
            context.getString(resId)
        )
    }
}
