/*
 * Sets the deep link pattern to baseRoute with TvGuide appended directly, so baseRoute must supply
 * any trailing separator itself.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class TvGuideDeepLinkBuilder(
    private val baseRoute: String
) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        configureTvGuideDeepLink(navDeepLink)
    }

    fun configureTvGuideDeepLink(navDeepLinkDslBuilder: NavDeepLinkDslBuilder) {
        navDeepLinkDslBuilder.uriPattern = baseRoute + "TvGuide"
    }
}
