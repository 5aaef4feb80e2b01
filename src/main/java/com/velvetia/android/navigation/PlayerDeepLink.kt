package com.velvetia.android.navigation

import androidx.navigation.o

class PlayerDeepLink(private val prefix: String) : (o) -> Unit {
    override fun invoke(navDeepLink: o) {
        navDeepLink.b(prefix + "Player?video_json={video_json}&ad_tag_url={ad_tag_url}&video_sources={video_sources}")
    }
}
