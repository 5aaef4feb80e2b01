package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Sets the HelpCenter deep link, appended directly to the base URI.
 */
class HelpCenterDeepLink(
    private val baseUri: String
) {
    fun configureHelpCenterDeepLink(navDeepLink: NavDeepLinkDslBuilder) {
        // No separator is inserted, so baseUri must already end with one.
        navDeepLink.uriPattern = baseUri.plus("HelpCenter")
    }
}
