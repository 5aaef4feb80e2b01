/*
 * Sets a deep link's URI pattern to basePath, then the HomeCategory route with a category_slug
 * placeholder.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class HomeCategoryDeepLink2(private val basePath: String) : Function1<NavDeepLinkDslBuilder, Unit> {

    override fun invoke(deepLink: NavDeepLinkDslBuilder) {
        deepLink.uriPattern = "${basePath}HomeCategory?category_slug={category_slug}"
    }
}
