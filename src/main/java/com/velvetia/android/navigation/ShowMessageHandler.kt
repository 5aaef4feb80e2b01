/*
 * Takes a URI string and passes it unchanged to openUri on the held Context.
 */
package com.velvetia.android.navigation

import android.content.Context

internal class ShowMessageHandler(
    private val context: Context,
): Function1<String, Unit> {
    override fun invoke(uri: String) {
        context.openUri(uri)
    }
}
