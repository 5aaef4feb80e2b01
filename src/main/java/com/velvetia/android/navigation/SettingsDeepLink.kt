package com.velvetia.android.navigation

import androidx.navigation.o

class SettingsDeepLink(
    private val routePrefix: String
) : Function1<o, Unit> {
    override fun invoke(p1: o) = addSettingsDeepLink(p1)

    private fun addSettingsDeepLink(
        `$this$navDeepLink`: o,
    ) {
        // The prefix is concatenated as-is, so it must supply any separator before "Settings".
        `$this$navDeepLink`.b(routePrefix + "Settings")
    }
}
