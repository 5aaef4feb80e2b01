/*
 * Sets a deep link pattern that appends "Settings" directly to the stored route prefix, with no
 * separator added between them.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class SettingsDeepLink(
    private val routePrefix: String
) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) = addSettingsDeepLink(navDeepLink)

    private fun addSettingsDeepLink(
        navDeepLink: NavDeepLinkDslBuilder,
    ) {
        navDeepLink.uriPattern = routePrefix + "Settings"
    }
}
