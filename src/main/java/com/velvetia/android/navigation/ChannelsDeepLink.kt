package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * Sets the Channels deep link, appended directly to the base URI.
 */
class ChannelsDeepLink(
    private val baseUri: String
) {
    fun configureChannelsDeepLink(navDeepLink: NavDeepLinkDslBuilder) {
        // The {channel_id} placeholder matches the "channel_id" argument that ChannelScreenRoute
        // reads.
        navDeepLink.uriPattern = "${baseUri}Channels?channel_id={channel_id}"
    }
}
