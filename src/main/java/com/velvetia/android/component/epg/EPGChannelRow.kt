/*
 * Renders one channel row of a program guide: a title cell on the left and a horizontal strip of
 * program cells to its right. EPGChannelRow places both in a ConstraintLayout. The title cell is
 * stretched to the height of the program strip and shifted sideways by the value from
 * scrollValueProvider. Before any cell is sized, programs are filtered and clipped against
 * startOffsetDateTime. An empty list yields a single no-info cell. Taps go to the callbacks passed
 * in, and a tap on the title also logs an analytics event.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.melleto.networkservice.model.EPG
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.util.analytics.AnalyticsTracker
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

/**
 * Draws the fixed-width title cell, whose background depends on isDimmed and whose content is
 * either the logo loaded from logoUrl or the bold channel title, each with the same padding.
 */
@Composable
private fun ChannelTitleBox(
    modifier: Modifier, logoUrl: String?, channelTitle: String, isDimmed: Boolean, width: Dp, paddingValues: PaddingValues
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(width)
                .fillMaxHeight()
                .background(if (isDimmed) ODKColors.surfaceVariant else ODKColors.gray900),
            contentAlignment = Alignment.Center
        ) {
            // Without a logo the channel title is shown as text
            if (logoUrl.isNullOrEmpty()) {
                Text(
                    text = channelTitle,
                    modifier = Modifier.padding(paddingValues),
                    color = ODKColors.gray100,
                    textAlign = TextAlign.Center,
                    style = ODKTextStyleBody2.bold
                )
            } else {
                // Coil loads the logo asynchronously, and channelTitle serves as its content
                // description.
                Image(
                    painter = rememberAsyncImagePainter(logoUrl),
                    contentDescription = channelTitle,
                    modifier = Modifier.padding(paddingValues)
                )
            }
        }
    }
}

/**
 * isDimmed drives several things at once: the minimum row height via getSegmentWidth, the title
 * background, whether program cells show their time range, and the selected state of the no-info
 * cell.
 */
@Composable
internal fun EPGChannelRow(
    modifier: Modifier,
    isCompact: Boolean,
    isPlayingChannel: Boolean,
    scrollValueProvider: () -> Int,
    startOffsetDateTime: OffsetDateTime,
    currentLocalDateTime: LocalDateTime,
    logoUrl: String?,
    channelTitle: String,
    isDimmed: Boolean,
    epgList: List<EPG>,
    scrollOffset: Int,
    epgLayoutValues: EPGLayoutValues,
    onProgramPlaying: (EPG) -> Unit,
    onChannelSelected: () -> Unit,
    onNotPlayingProgramSelected: (EPG) -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        val (channelTitleRef, programsRef) = createRefs()
        // Only rows that are not the playing channel get the dark background behind the title.
        val rowBackground =
            if (isPlayingChannel) Modifier else Modifier.background(ODKColors.gray950)
        val titleWidth = epgLayoutValues.dateWidth
        val titlePadding = epgLayoutValues.contentPadding

        ChannelTitleBox(
            modifier = Modifier
                .defaultMinSize(minHeight = epgLayoutValues.getSegmentWidth(isDimmed))
                .constrainAs(channelTitleRef) {
                    start.linkTo(parent.start)
                    top.linkTo(programsRef.top)
                    bottom.linkTo(programsRef.bottom)
                    // The title is linked to the programs row's top and bottom, so its height
                    // follows that row, which is the part anchored to the parent's top.
                    height = Dimension.fillToConstraints
                }
                // Shifts the title column by the current horizontal scroll value
                .graphicsLayer {
                    // The provider is invoked inside the graphicsLayer block rather than during
                    // composition, so each new scroll value only moves this layer; zIndex then
                    // draws the title above program cells it overlaps.
                    translationX += scrollValueProvider.invoke()
                }
                .zIndex(0.1f)
                .then(rowBackground)
                .padding(end = DefaultEPGLayoutValues.spacing)
                .clip(Odk2Shapes.shapes.small)
                .clickable {
                    onChannelSelected.invoke()
                    // The callback runs before the event is logged; the current scrollOffset is
                    // the last argument.
                    AnalyticsTracker.logItemEvent("clickItem", "", "", "", "", scrollOffset.toString())
                },
            logoUrl = logoUrl,
            channelTitle = channelTitle,
            isDimmed = isDimmed,
            width = titleWidth,
            paddingValues = titlePadding
        )

        Row(
            modifier = Modifier.constrainAs(programsRef) {
                // Programs start at the title's end and fill the remaining width up to the
                // parent's end.
                start.linkTo(channelTitleRef.end)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                width = Dimension.fillToConstraints
            }
        ) {
            // startTime and endTime are parsed as ISO offset date-times, so a malformed string
            // throws DateTimeParseException while composing.
            epgList.let { epgList ->
                if (epgList.isNotEmpty()) {
                    // Programs that already ended before the start time are skipped
                    val epgInfoPrograms =
                        epgList.filter { startOffsetDateTime.isBefore(OffsetDateTime.parse(it.endTime)) }
                    // For a program that started before the start time, the length is counted in
                    // seconds from startOffsetDateTime to endTime; other programs use
                    // epg.duration. With a start of 20:00 and a program from 19:30 to 20:45, the
                    // seconds count is 2700. The cell width is minuteWidth multiplied by that
                    // number.
                    epgInfoPrograms.forEachIndexed { epgIndex, epg ->
                        // A program that started earlier only takes the part after the start time
                        val programDuration =
                            if (OffsetDateTime.parse(epg.startTime).isBefore(startOffsetDateTime)) ChronoUnit.SECONDS.between(
                                startOffsetDateTime, OffsetDateTime.parse(epg.endTime)
                            ).toInt() else epg.duration

                        // Padding comes after width, so it lies inside the computed width. Inner
                        // edges get half the spacing each, so two neighbours are a full spacing
                        // apart, and the first cell has no start padding.
                        EPGProgramCell(
                            modifier = Modifier
                                .width(epgLayoutValues.minuteWidth * programDuration)
                                .padding(
                                    start = if (epgIndex == 0) 0.dp else DefaultEPGLayoutValues.spacing / 2,
                                    end = if (epgIndex == epgList.size - 1) 0.dp else DefaultEPGLayoutValues.spacing / 2
                                ),
                            isCompact = isCompact,
                            currentLocalDateTime = currentLocalDateTime,
                            epgItem = epg,
                            position = scrollOffset,
                            showTimeRange = isDimmed,
                            onProgramPlaying = onProgramPlaying,
                            onNotPlayingProgramSelected = onNotPlayingProgramSelected
                        )
                    }
                } else {
                    // With no programs, one full-width cell with the same minimum height as the
                    // title stands in; tapping it calls onChannelSelected.
                    EPGNoInfoChannelCell(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = epgLayoutValues.getSegmentWidth(isDimmed)),
                        isSelected = isDimmed,
                        onChannelSelected = onChannelSelected
                    )
                }
            }
        }
    }
}
