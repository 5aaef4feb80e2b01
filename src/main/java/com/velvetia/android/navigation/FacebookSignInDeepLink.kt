/*
 * Deep-link config that sets the URI pattern to the base string followed directly by
 * FacebookSignIn; no separator is inserted, so mobileBffBaseUrl must supply any trailing slash.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class FacebookSignInDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "${mobileBffBaseUrl}FacebookSignIn"
    }
}
