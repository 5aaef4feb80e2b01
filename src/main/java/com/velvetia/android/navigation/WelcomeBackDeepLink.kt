/*
 * Sets a deep link's URI pattern to basePath, then the WelcomeBackPassword route with an email
 * placeholder.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class WelcomeBackDeepLink(private val basePath: String) : Function1<NavDeepLinkDslBuilder, Unit> {

    override fun invoke(deepLink: NavDeepLinkDslBuilder) {
        deepLink.uriPattern = "${basePath}WelcomeBackPassword?email={email}"
    }
}
