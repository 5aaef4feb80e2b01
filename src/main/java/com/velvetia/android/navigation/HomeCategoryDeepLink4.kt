package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * The {block_type} placeholder is filled from the matching link's block_type query value.
 */
class HomeCategoryDeepLink4(private val prefix: String) : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLinkBuilder: NavDeepLinkDslBuilder) {
        navDeepLinkBuilder.uriPattern = "${prefix}HomeCategory?block_type={block_type}"
    }
}
