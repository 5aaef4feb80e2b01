/*
 * Renders one channel from the TV guide programs as a clickable tile inside a grid. The grid calls
 * invoke with an item index, which looks up the channel, wraps it in a click action that reports
 * its id, and hands its title, badges, image and EPG times to TvGuideItem. The thumbnail
 * orientation picks which image is shown.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melleto.networkservice.response.TvGuideChannelItem
import com.melleto.networkservice.response.TvGuidePrograms
import com.velvetia.android.util.ThumbnailOrientation

class ChannelGridItem(
    private val programs: TvGuidePrograms,
    private val onChannelClick: (Int) -> Unit,
    private val highlighted: Boolean,
    private val orientation: ThumbnailOrientation,
    private val extraFlags: Int
) {

    /**
     * Holds the channel item and the callback so that a click reports that channel's id.
     */
    class ChannelClickAction(
        private val onChannelClick: (Int) -> Unit,
        private val item: TvGuideChannelItem
    ) : Function0<Unit> {
        override fun invoke() {
            onChannelClick(item.id)
        }
    }

    @Composable
    operator fun invoke(index: Int) {

        // Both non-null assertions throw if typedItem or its channel list is null, and index must
        // be within the list's bounds.
        val channelItem = programs.typedItem!!.tvGuideChannelItemList!![index]

        Box(
            modifier = Modifier
                .clickable(onClick = ChannelClickAction(
                    onChannelClick = onChannelClick,
                    item = channelItem
                ))
        ) {
            // The image URL follows the orientation: landscape for LANDSCAPE, portrait otherwise,
            // and an empty string when images or the chosen field is null. The tile is always
            // passed isLive = false.
            TvGuideItem(
                isMobile = highlighted,
                title = channelItem.title,
                badges = channelItem.badges,
                isLive = false,
                imageUrl = if (orientation == ThumbnailOrientation.LANDSCAPE) channelItem.images?.landscape ?: "" else channelItem.images?.portrait ?: "",
                thumbnailOrientation = orientation,
                startTime = channelItem.epg.startTime,
                endTime = channelItem.epg.endTime
            )
        }
    }
}
