/*
 * Builds the bottom sheet that shows the program guide. It lists channel rows under a close
 * button. The sheet's height comes from the channel count through getEpgSheetHeight,
 * clampEpgSheetHeight and calculateContentHeight, and is capped at two thirds of the space the
 * parent gives. The close button and the system back button both call collapseBottomSheet, while
 * row taps go to the three program and channel callbacks unchanged.
 */
package com.velvetia.android.component.epg

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.paging.compose.LazyPagingItems
import coil.compose.rememberAsyncImagePainter

import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.player.PlayerState
import com.velvetia.android.ui.theme.ODKColors

import java.time.LocalDateTime
import java.time.OffsetDateTime

@Composable
fun EPGBottomSheet(
    isExpanded: Boolean,
    currentLocalDateTime: LocalDateTime,
    startUTCDateTime: OffsetDateTime,
    channels: LazyPagingItems<EPGChannel>,
    channelState: PlayerState,
    epgLayoutValues: EPGLayoutValues,
    onProgramPlaying: (EPGChannel, EPG) -> Unit,
    onChannelSelected: (EPGChannel) -> Unit,
    onNotPlayingProgramSelected: (EPG) -> Unit,
    collapseBottomSheet: () -> Unit
) {
    // Remembered once, so the vertical scroll position survives recomposition. Both the list's
    // scrollState and its scrollValueProvider lambda read from this same object.
    val scrollState = rememberScrollState()

    // BoxWithConstraints is used to get maxHeight, the height the parent allows. Two thirds of it
    // becomes the cap on the sheet's height.
    BoxWithConstraints {
        // The height tracks channels.itemCount, the number of paged items currently known. For
        // example, with 3 channels and maxHeight 900dp, the sheet is min(116 + 290, 600) = 406dp.
        // As more pages load, it grows until it reaches the 600dp cap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    getEpgSheetHeight(
                        channels.itemCount,
                        maxHeight * 2 / 3
                    )
                )
                .background(ODKColors.gray950),
            horizontalAlignment = Alignment.End
        ) {
            // The 24dp top padding and 48dp size are part of the fixed 24 + 48 + 16 + 28dp header
            // in clampEpgSheetHeight. Change both places together.
            Box(
                modifier = Modifier
                    .padding(
                        top = 24.dp,
                        end = LocalGridConfiguration.current.horizontalMargin
                    )
                    .size(48.dp)
                    .clickable(onClick = collapseBottomSheet),
                contentAlignment = Alignment.Center
            ) {
                // The close icon is drawn at 32dp inside the 48dp clickable box, so the tap area
                // is larger than the icon.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = R.drawable.ic_close
                    ),
                    contentDescription = stringResource(R.string.common_mobile_close),
                    modifier = Modifier.size(32.dp)
                )
            }

            // isExpanded is passed through as isCompact. The list itself handles horizontal
            // scrolling and the program callbacks.
            EPGChannelsLazyColumn(
                modifier = Modifier
                    .padding(
                        start = LocalGridConfiguration.current.horizontalMargin
                    ),
                isCompact = isExpanded,
                scrollState = scrollState,
                scrollValueProvider = { scrollState.value },
                showSpacing = true,
                currentLocalDateTime = currentLocalDateTime,
                startUTCDateTime = startUTCDateTime,
                channels = channels,
                channelState = channelState,
                epgLayoutValues = epgLayoutValues,
                onProgramPlaying = onProgramPlaying,
                onChannelSelected = onChannelSelected,
                onNotPlayingProgramSelected = onNotPlayingProgramSelected
            )
        }
    }

    // While the sheet is in composition, the system back press is taken here and collapses the
    // sheet, instead of passing the event to handlers further out.
    BackHandler(onBack = collapseBottomSheet)
}

/**
 * The sheet's height for the given number of channel rows, capped at maxHeight.
 */
@Suppress("SameParameterValue")
fun getEpgSheetHeight(
    channelCount: Int,
    maxHeight: Dp
) = clampEpgSheetHeight(channelCount, maxHeight)

// Fixed header part plus the channel rows, capped at maxHeight
fun clampEpgSheetHeight(
    channelCount: Int,
    maxHeight: Dp
) = min(
    24.dp + 48.dp + 16.dp + 28.dp + calculateContentHeight(
        16.dp,
        78.dp,
        8.dp,
        24.dp,
        channelCount
    ),
    maxHeight
)

/**
 * Gives the height of the rows plus the padding above and below them. Spacing is added only
 * between rows, which is why it is multiplied by numberOfChannels - 1. With the values used above
 * and 3 channels, this is 16 + 234 + 16 + 24 = 290dp. With 0 channels, it is 16 + 0 - 8 + 24 =
 * 32dp.
 */
fun calculateContentHeight(
    startPadding: Dp,
    channelHeight: Dp,
    spacing: Dp,
    endPadding: Dp,
    numberOfChannels: Int
) =
    startPadding + (channelHeight * numberOfChannels) + (spacing * (numberOfChannels - 1)) + endPadding
