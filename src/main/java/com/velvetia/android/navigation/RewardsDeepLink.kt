/*
 * Sets the deep link URI pattern to prefix followed by Rewards, with no argument placeholders.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class RewardsDeepLink(private val prefix: String) : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLinkBuilder: NavDeepLinkDslBuilder) {
        navDeepLinkBuilder.uriPattern = "${prefix}Rewards"
    }
}
