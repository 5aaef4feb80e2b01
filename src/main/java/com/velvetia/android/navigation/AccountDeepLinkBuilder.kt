/*
 * Configures a navigation deep link so its URI pattern is the stored prefix with Account appended.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class AccountDeepLinkBuilder(
    private val prefix: String
) : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "${prefix}Account"
    }
}
