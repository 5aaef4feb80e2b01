package com.velvetia.android.navigation

import androidx.navigation.o

/**
 * Sets the HelpCenter deep link, appended directly to the base URI.
 */
class HelpCenterDeepLink(
    private val baseUri: String
) {
    fun configureHelpCenterDeepLink(navDeepLink: o) {
        // No separator is inserted, so baseUri must already end with one.
        navDeepLink.b(baseUri.plus("HelpCenter"))
    }
}
