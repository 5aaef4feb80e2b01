package com.velvetia.android.navigation

import androidx.navigation.o

internal class HomeCategoryDeepLink(
    private val mobileBffBaseUrl: String,
): Function1<o, Unit> {
    /**
     * {video_json} stays as a literal placeholder, and the base needs its own trailing separator.
     */
    override fun invoke(navDeepLink: o) {
        navDeepLink.b("${mobileBffBaseUrl}HomeCategory?video_json={video_json}")
    }
}
