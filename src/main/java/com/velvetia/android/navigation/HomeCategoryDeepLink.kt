/*
 * Deep-link config that appends HomeCategory to the base string and captures the video_json query
 * value into the {video_json} argument.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal class HomeCategoryDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "${mobileBffBaseUrl}HomeCategory?video_json={video_json}"
    }
}
