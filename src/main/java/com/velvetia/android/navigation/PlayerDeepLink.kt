/*
 * Sets a deep link's URI pattern to the prefix plus the Player route, which takes video_json,
 * ad_tag_url and video_sources as query placeholders.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class PlayerDeepLink(private val prefix: String) : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = prefix + "Player?video_json={video_json}&ad_tag_url={ad_tag_url}&video_sources={video_sources}"
    }
}
