package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Sets the HomeCategory deep link (video_json and blocked_program_slug), appended directly to the base URI.
 */
class HomeCategoryDeepLink3(
    private val baseUri: String
) {
    fun configureHomeCategoryDeepLink(navDeepLink: NavDeepLinkDslBuilder) {
        // Both placeholder names must match the argument names read on the HomeCategory
        // destination.
        navDeepLink.uriPattern = "${baseUri}HomeCategory?video_json={video_json}&blocked_program_slug={blocked_program_slug}"
    }
}
