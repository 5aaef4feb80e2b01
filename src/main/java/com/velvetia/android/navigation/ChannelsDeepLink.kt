package com.velvetia.android.navigation

import androidx.navigation.o

/**
 * Sets the Channels deep link, appended directly to the base URI.
 */
class ChannelsDeepLink(
    private val baseUri: String
) {
    fun configureChannelsDeepLink(navDeepLink: o) {
        // The {channel_id} placeholder matches the "channel_id" argument that ChannelScreenRoute
        // reads.
        navDeepLink.b("${baseUri}Channels?channel_id={channel_id}")
    }
}
