/*
 * Draws a programme guide as a vertical, paged list of channel rows that all scroll sideways
 * together under one shared ScrollState, topped by a sticky time header. Each loaded paging item
 * becomes an EPGChannelRow, and rows of placeholders stand in while the first load or a later page
 * is loading. The refresh load state sets isStickyVisible, which is passed to the header and hides
 * the right arrow. Two arrow buttons move the horizontal scroll by the same page width, worked out
 * from minuteWidth, in coroutines on the composition's scope.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.component.player.PlayerState
import com.velvetia.android.ui.theme.ODKColors
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.time.OffsetDateTime

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun EPGChannelsLazyColumn(
    modifier: Modifier,
    isCompact: Boolean,
    scrollState: ScrollState,
    scrollValueProvider: () -> Int,
    showSpacing: Boolean = false,
    currentLocalDateTime: LocalDateTime,
    startUTCDateTime: OffsetDateTime,
    channels: LazyPagingItems<EPGChannel>,
    channelState: PlayerState,
    epgLayoutValues: EPGLayoutValues,
    onProgramPlaying: (EPGChannel, EPG) -> Unit,
    onChannelSelected: (EPGChannel) -> Unit,
    onNotPlayingProgramSelected: (EPG) -> Unit
) {
    // Starts true. It is reassigned while the list content is built: true while the refresh is
    // loading and false once it is not loading. An error state leaves it as it was.
    var isStickyVisible by remember { mutableStateOf(true) }
    // Tied to this composition, so scroll animations started from arrow clicks are cancelled when
    // it leaves.
    val coroutineScope = rememberCoroutineScope()
    // Captured here because roundToPx inside the click coroutines needs a Density to turn the dp
    // page width into pixels.
    val density = LocalDensity.current

    // TopEnd puts the right-arrow box over the top-right corner of the list.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        // Putting horizontalScroll on the whole column moves every row and the sticky header by
        // one offset, so programme times stay lined up across channels.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Stays pinned at the top while rows scroll vertically. The opaque background keeps
            // rows from showing through it.
            stickyHeader {
                ConstraintLayout(
                    modifier = Modifier
                        .background(ODKColors.gray950)
                        .padding(top = epgLayoutValues.getTimeSpacing(showSpacing), bottom = 16.dp)
                ) {
                    val (headerRef, arrowRef) = createRefs()

                    epgHeader(
                        modifier = Modifier
                            .height(28.dp)
                            .constrainAs(headerRef) {
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                        isStickyVisible,
                        false,
                        scrollValueProvider,
                        startUTCDateTime,
                        epgLayoutValues
                    )

                    Arrow(
                        modifier = Modifier
                            .graphicsLayer {
                                // Reading the provider inside graphicsLayer happens at draw time,
                                // so scroll changes move and show the arrow without recomposing.
                                // At offset 0 the arrow is fully transparent.
                                val isScrolled = scrollValueProvider() > 0
                                // Follow the horizontal scroll so the arrow stays in place
                                translationX += scrollValueProvider().toFloat()
                                alpha = if (isScrolled) 1f else 0f
                            }
                            .zIndex(0.1f)
                            .constrainAs(arrowRef) {
                                top.linkTo(headerRef.top)
                                bottom.linkTo(headerRef.bottom)
                                // The arrow's start sits 28.dp before the end of dateWidth.
                                start.linkTo(parent.start, margin = epgLayoutValues.dateWidth - 28.dp)
                            },
                        direction = ArrowDirection.LEFT
                    ) {
                        coroutineScope.launch {
                            // One page is 60 items of 30 minutes each. With minuteWidth 4.dp that
                            // gives 120.dp per item and 7200.dp per page, which is 14400 px at
                            // density 2.
                            val epgItemWidth =  epgLayoutValues.minuteWidth * 30
                            val totalPixelWidth = epgItemWidth * 60

                            val pixelToScroll = with(density) {
                                totalPixelWidth.roundToPx()
                            }

                            // The offset is read once here, so the rounding below uses a single
                            // value.
                            val positionBeforeScroll = scrollValueProvider()

                            // Snap back to the previous page boundary
                            val positionAfterScroll = if (positionBeforeScroll % pixelToScroll == 0)
                            {
                                (positionBeforeScroll - pixelToScroll).coerceAtLeast(0)
                            }
                            else
                            {
                                // Integer division floors, so with a 14400 px page, 20000 snaps
                                // back to 14400. An offset already on a boundary, such as 14400,
                                // goes a whole page back to 0. From 0 the result is held at 0.
                                positionBeforeScroll / pixelToScroll * pixelToScroll
                            }

                            scrollState.animateScrollTo(positionAfterScroll)
                        }
                    }
                }
            }

            // Indexing the paging items can trigger loading of more pages. A null entry, meaning
            // not yet loaded, draws nothing for that index.
            items(channels.itemCount) { index ->
                val channel = channels[index]

                if (channel != null) {
                    EPGChannelRow(
                        Modifier.width(epgLayoutValues.totalWidth),
                        isCompact,
                        false,
                        scrollValueProvider,
                        startUTCDateTime,
                        currentLocalDateTime,
                        channel.images?.logo,
                        channel.title,
                        channelState.channel?.id == channel.id,
                        channel.epgList,
                        channel.id,
                        epgLayoutValues,
                        onProgramPlaying = { program ->
                            onProgramPlaying(channel, program)
                        },
                        onChannelSelected = {
                            onChannelSelected(channel)
                        },
                        onNotPlayingProgramSelected = onNotPlayingProgramSelected
                    )
                }
            }

            // While the first load runs, ten placeholder rows follow any channels already listed,
            // and the sticky flag is raised.
            if (channels.loadState.refresh == LoadState.Loading) {
                isStickyVisible = true

                // Only the first placeholder gets true as its first argument.
                items(10) { index ->
                    EPGChannelRowPlaceholder(index == 0, epgLayoutValues)
                }
            }
            else if (channels.loadState.refresh is LoadState.NotLoading)
            {
                isStickyVisible = false
            }

            // While a further page loads, ten more placeholders follow the loaded rows.
            if (channels.loadState.append == LoadState.Loading)
            {
                items(10) { index ->
                    EPGChannelRowPlaceholder(index == 0, epgLayoutValues)
                }
            }

            // A 16.dp spacer ends the list.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Padded like the header so it lines up with the time row. The gradient fades from
        // transparent to the background colour behind the right arrow.
        Box(
            modifier = Modifier
                .padding(top = epgLayoutValues.getTimeSpacing(showSpacing))
                .width(epgLayoutValues.headerHeight)
                .height(28.dp)
                .background(
                    Brush.horizontalGradient(listOf(ODKColors.gray950.copy(alpha = 0f), ODKColors.gray950))
                ),
            contentAlignment = Alignment.CenterEnd
        ) {
            Arrow(
                modifier = Modifier.graphicsLayer {
                    // Hidden while the sticky flag is up, or when the shared scroll is already at
                    // its maximum.
                    alpha = if (isStickyVisible || scrollValueProvider() == scrollState.maxValue) 0f else 1f
                },
                direction = ArrowDirection.RIGHT
            ) {
                coroutineScope.launch {
                    val epgItemWidth =  epgLayoutValues.minuteWidth * 30
                    val totalPixelWidth = epgItemWidth * 60

                    val pixelToScroll = with(density) {
                        totalPixelWidth.roundToPx()
                    }

                    // Advance to the next page boundary
                    val positionAfterScroll = scrollValueProvider() / pixelToScroll * pixelToScroll + pixelToScroll

                    scrollState.animateScrollTo(positionAfterScroll)
                }
            }
        }
    }
}
