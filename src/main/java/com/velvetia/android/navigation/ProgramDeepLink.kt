/*
 * Deep-link config that matches the base string plus Program and captures the program_slug query
 * value into the {program_slug} argument.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class ProgramDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "${mobileBffBaseUrl}Program?program_slug={program_slug}"
    }
}
