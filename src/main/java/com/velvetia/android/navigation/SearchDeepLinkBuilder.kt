/*
 * Sets the deep link pattern to baseRoute followed directly by Search, with no separator and no
 * placeholders added.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class SearchDeepLinkBuilder(
    private val baseRoute: String
) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        configureSearchDeepLink(navDeepLink)
    }

    fun configureSearchDeepLink(navDeepLinkDslBuilder: NavDeepLinkDslBuilder) {
        navDeepLinkDslBuilder.uriPattern = baseRoute + "Search"
    }
}
