package com.velvetia.android.navigation

import android.content.Context

/**
 * Opens main activity from provided context
 */
class OpenContextAction(
    /** Application context for activity launching */
    private val context: Context
) : () -> Unit {

    /** Opens main activity using provided context */
    override fun invoke() {
        // The given context, not navController, starts the main activity.
        context.openMainActivity()
    }
}
