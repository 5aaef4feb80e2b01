/*
 * Looks up the string for a resource id. The resulting text is passed to openUri on the same
 * Context, with nothing shown as a toast.
 */
package com.velvetia.android.navigation

import android.content.Context

class ShowToastFromResource(
    private val context: Context
) : Function1<Int, Unit> {
    override fun invoke(resId: Int) = showToast(resId)

    private fun showToast(
        resId: Int,
    ) {
        val message = this.context.getString(resId)
        this.context.openUri(message)
    }
}
