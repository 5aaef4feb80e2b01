package com.velvetia.android.component.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.melleto.networkservice.model.EPG

import com.velvetia.android.component.util.toLocalDateTime2
import com.velvetia.android.component.util.formatOffsetDateTime
import com.velvetia.android.component.list_item.SimpleProgressIndicatorWithRatio
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.util.analytics.AnalyticsTracker

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Show the datails of the program, such as the program title, its time interval, and the progress indicator if the program is currently being air, and give visual feedback (like highlighting the cell) to help the user indentifying the program that is playing now
 * @param modifier the modifier
 * @param isCompact uses a smaller minimum height for the cell
 * @param currentLocalDateTime current LocalDateTime
 * @param epgItem EPG object containing the details about the current program
 * @param position position of the cell, reported with the click event
 * @param showTimeRange indicator flag to show the time range for the program (e.g. 7:45 PM - 8:45 PM)
 * @param onProgramPlaying callback function that takes EPG object and will be invoked when the program is currently air and the time range is shown, or when the user selects the cell of the program currently air
 * @param onNotPlayingProgramSelected callback function that takes EPG object and will be invoked when the program is not currently air and user selects the cell
 */
@Composable
fun EPGProgramCell(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    currentLocalDateTime: LocalDateTime,
    epgItem: EPG,
    position: Int,
    showTimeRange: Boolean,
    onProgramPlaying: (EPG) -> Unit,
    onNotPlayingProgramSelected: (EPG) -> Unit
) {
    // The parse throws if startTime or endTime is not an ISO-8601 date-time with an offset. It
    // runs on every recomposition.
    val startOffsetDateTime = OffsetDateTime.parse(epgItem.startTime)
    val endOffsetDateTime = OffsetDateTime.parse(epgItem.endTime)
    // This is recomputed only when currentLocalDateTime or epgItem changes. Both bounds are exclusive, so a
    // program exactly at its start or end instant is not playing.
    val isPlaying by remember(currentLocalDateTime, epgItem) {
        mutableStateOf(
            currentLocalDateTime.isAfter(startOffsetDateTime.toLocalDateTime2()) &&
                    currentLocalDateTime.isBefore(endOffsetDateTime.toLocalDateTime2())
        )
    }

    // The effect restarts only when isPlaying or showTimeRange changes. onProgramPlaying therefore
    // fires once on entering composition or on switching to playing, not on every recomposition.
    LaunchedEffect(key1 = isPlaying, key2 = showTimeRange) {
        if (isPlaying && showTimeRange) {
            onProgramPlaying(epgItem)
        }
    }

    // There are three looks: playing with the time range shown (bright fill, dark text), playing
    // without it (faint fill, light text), and not playing (dark fill, grey text).
    val backgroundModifier = if (isPlaying && showTimeRange) {
        Modifier.background(
            color = Color.White.copy(alpha = 0.9F)
        )
    } else if (isPlaying) {
        Modifier.background(
            color = Color.White.copy(alpha = 0.1F)
        )
    } else {
        Modifier.background(
            color = ODKColors.gray950.copy(alpha = 0.4F)
        )
    }
    // Only non-playing cells get an outline.
    val borderModifier = if (isPlaying) {
        Modifier
    } else {
        Modifier.border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.2F),
            shape = Odk2Shapes.shapes.small
        )
    }
    val textColor = if (isPlaying && showTimeRange) {
        ODKColors.gray950
    } else if (isPlaying) {
        ODKColors.gray100
    } else {
        ODKColors.gray400
    }

    Column(
        modifier = modifier
            .clip(Odk2Shapes.shapes.small)
            .then(backgroundModifier)
            .then(borderModifier)
            .clickable(
                onClick = {
                    if (isPlaying) {
                        // Clicks are routed by isPlaying alone, whatever showTimeRange is. The
                        // analytics event is logged after either callback, with the position as
                        // its action.
                        onProgramPlaying(epgItem)
                    } else {
                        onNotPlayingProgramSelected(epgItem)
                    }

                    AnalyticsTracker.logItemEvent(
                        eventName = "clickItem",
                        itemText = "${position}"
                    )
                }
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    min = if (isCompact) {
                        70.dp
                    } else {
                        95.dp
                    }
                )
                .padding(
                    all = 16.dp
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null title renders as empty text, so the cell keeps its layout.
            val programTitle = epgItem.title ?: ""

            Text(
                text = programTitle,
                color = textColor,
                style = ODKTextStyleBody2.bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier
                    .fillMaxWidth()
            )

            if (showTimeRange) {
                val timeRangeString = formatTimeRange(startOffsetDateTime, endOffsetDateTime)

                Text(
                    text = timeRangeString,
                    color = ODKColors.gray700,
                    style = ODKTextStyleBody3.regular,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .fillMaxWidth()
                )
            }
        }

        // The ratio is seconds elapsed since start divided by duration, so it is only meaningful
        // if duration is in seconds. For example, 8:00 to now 8:15 with a duration of 3600 gives
        // 900 / 3600 = 0.25. The result is clamped to 0..1.
        if (isPlaying) {
            SimpleProgressIndicatorWithRatio(
                modifier = Modifier
                    .fillMaxWidth(),
                targetValueProvider = {
                    val startDateTime = startOffsetDateTime.toLocalDateTime2()
                    (ChronoUnit.SECONDS.between(
                        startDateTime,
                        currentLocalDateTime
                    ).toFloat()
                            /
                            epgItem.duration
                    )
                        .coerceIn(0.0F..1.0F)
                }
            )
        } else {
            // This reserves 4 dp under the text where playing cells show the progress bar.
            Spacer(
                modifier = Modifier
                    .size(4.dp)
            )
        }
    }
}

/**
 * Locale.US keeps the AM/PM marker in English regardless of device locale, giving for example
 * "7:45 PM - 8:45 PM".
 */
fun formatTimeRange(
    startOffsetDateTime: OffsetDateTime,
    endOffsetDateTime: OffsetDateTime
): String {
    val startTimeString = startOffsetDateTime.formatOffsetDateTime(
        pattern = "h:mm a",
        locale = Locale.US
    )
    val endTimeString = endOffsetDateTime.formatOffsetDateTime(
        pattern = "h:mm a",
        locale = Locale.US
    )

    return "$startTimeString - $endTimeString"
}
