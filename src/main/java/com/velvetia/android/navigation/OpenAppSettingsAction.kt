/*
 * Callback that calls openNotificationSettings on the held Context with the stored package name.
 */
package com.velvetia.android.navigation

import android.content.Context

class OpenAppSettingsAction(
    private val context: Context,
    private val packageName: String
) : Function0<Unit> {
    override fun invoke() {
        this.context.openNotificationSettings(this.packageName)
    }
}
