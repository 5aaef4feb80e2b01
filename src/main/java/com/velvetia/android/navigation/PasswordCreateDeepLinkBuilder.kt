/*
 * Sets a deep link's uriPattern from a prefix supplied by the caller.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class PasswordCreateDeepLinkBuilder(private val prefix: String) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        configureDeepLink(navDeepLink)
    }

    private fun configureDeepLink(navDeepLink: NavDeepLinkDslBuilder) {
        // The prefix is joined without a separator, so "x/" yields
        // "x/PasswordCreate?account_id={account_id}&verification={verification}", and the braces
        // name the filled arguments.
        val link = prefix + "PasswordCreate" + "?account_id={account_id}&verification={verification}"
        navDeepLink.uriPattern = link
    }
}
