package com.velvetia.android.navigation

import android.content.Context

internal class ShowMessageHandler(
    private val c: Context,
): Function1<String, Unit> {
    /**
     * The string is passed to openUri as is, with no parsing here.
     */
    override fun invoke(it: String) {
        c.openUri(it)
    }
}
