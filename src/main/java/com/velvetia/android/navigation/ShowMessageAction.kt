package com.velvetia.android.navigation

import android.content.Context

/**
 * Opens the given string as a URI
 */
class ShowMessageAction(
    /** Context used to open the URI */
    private val context: Context
) : (String) -> Unit {

    /** Opens the given string as a URI with the context */
    override fun invoke(message: String) {
        // The string is opened as a URI, not displayed as text.
        context.openUri(message)
    }
}
