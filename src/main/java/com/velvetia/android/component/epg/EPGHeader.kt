/*
 * Builds the horizontal time header of a programme guide. epgHeader turns a start time into one
 * date string and eight labels 30 minutes apart, then passes them to epgHeaderContent, which lays
 * out a row of a date box followed by one fixed-width segment per label. Only the date box is
 * shifted by the caller's scroll value, at draw time. The date box and the segments share the same
 * placeholder styling, so the whole row shows a fading loading skeleton while visible is true.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.velvetia.android.component.util.formatOffsetDateTime
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Odk2Shapes
import java.time.OffsetDateTime
import java.util.Locale

/**
 * EPG(전자 프로그램 안내) 헤더를 구성하는 컴포저블 함수들
 */

// 날짜 박스 컴포넌트를 생성하는 함수
@Composable
private fun dateBox(
    modifier: Modifier,
    text: String,
    width: Dp
) = Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically
) {
    // The inner Box fixes the text area at the given width; padding in the caller's modifier is
    // added outside it, so the row ends up wider than width.
    Box(
        modifier = Modifier
            .width(width)
            .fillMaxHeight(),
        contentAlignment = Alignment.CenterStart
    ) {
        // Text colour is fixed whatever the active state; the caller's background shows that state
        // instead.
        Text(
            text = text,
            color = ODKColors.gray100,
            style = ODKTextStyleBody3.bold
        )
    }
}

// EPG 헤더 전체 콘텐츠를 구성하는 함수
@Composable
private fun epgHeaderContent(
    modifier: Modifier,
    visible: Boolean,
    isActive: Boolean,
    dateText: String,
    timeLabels: List<String>,
    scrollValueProvider: () -> Int,
    epgLayoutValues: EPGLayoutValues
) = Row(
    modifier = modifier
) {
    // 날짜 표시 박스 - 스크롤에 따라 이동
    dateBox(
        modifier = Modifier
            .graphicsLayer {
                // Reading the scroll value inside graphicsLayer applies it at draw time without
                // recomposing. The box moves right by that many pixels, and zIndex 0.1 keeps it
                // drawn above the segments it then overlaps.
                translationX += scrollValueProvider().toFloat()
            }
            .zIndex(0.1f)
            .fillMaxHeight()
            .background(if (isActive) ODKColors.gray50 else ODKColors.gray950)
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = DefaultEPGLayoutValues.spacing,
                bottom = 0.dp
            )
            .placeholder(
                visible = visible,
                color = ODKColors.gray800,
                shape = Odk2Shapes.shapes.small,
                highlight = PlaceholderHighlight.fade(
                    highlightColor = ODKColors.gray700
                )
            ),
        text = dateText,
        width = epgLayoutValues.dateWidth
    )

    // 각 30분 단위 시간 표시 세그먼트 생성
    timeLabels.forEachIndexed { index, time ->
        timeSegment(
            modifier = Modifier
                .width(epgLayoutValues.minuteWidth * 30 * 60)
                .fillMaxHeight()
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 0.dp
                )
                .placeholder(
                    visible = visible,
                    color = ODKColors.gray800,
                    shape = Odk2Shapes.shapes.small,
                    highlight = PlaceholderHighlight.fade(
                        highlightColor = ODKColors.gray700
                    )
                ),
            text = time,
            isActive = index == 0
        )
    }
}

// EPG 헤더를 구성하는 메인 구성 함수
@Composable
fun epgHeader(
    modifier: Modifier,
    visible: Boolean,
    isActive: Boolean,
    scrollValueProvider: () -> Int,
    startUTCDateTime: OffsetDateTime,
    epgLayoutValues: EPGLayoutValues
) {
    // 현재 로케일에 따라 시간 포맷 설정
    val locale = Locale.getDefault()
    val datePattern = ""
    val timePattern = if (locale == Locale.KOREAN) "" else ""

    // 날짜와 시간 텍스트 생성
    val dateText = startUTCDateTime.formatOffsetDateTime(datePattern)
    // Labels step 30 minutes from the start, so index 7 is 210 minutes later. A 09:00 start covers
    // 09:00 through 12:30, and the eight segments together span four hours.
    val timeLabels = List(8) { index ->
        val time = startUTCDateTime.plusMinutes(index * 30L)
        time.formatOffsetDateTime(timePattern)
    }

    // epgHeaderContent 함수 호출하여 실제 UI 구성
    epgHeaderContent(
        modifier = modifier,
        visible = visible,
        isActive = isActive,
        dateText = dateText,
        timeLabels = timeLabels,
        scrollValueProvider = scrollValueProvider,
        epgLayoutValues = epgLayoutValues
    )
}

// 개별 시간 세그먼트를 생성하는 함수
@Composable
private fun timeSegment(
    modifier: Modifier,
    text: String,
    isActive: Boolean
) {
    // Width and padding come entirely from the caller. epgHeaderContent gives each segment
    // minuteWidth times 1800, e.g. 10.dp/60 × 1800 = 300.dp, or 150.dp when compact, with the 8.dp
    // end padding taken out of that width.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // Only the first label is green, because epgHeaderContent passes isActive as index == 0.
        // This flag is separate from the header's own isActive, which only picks the date box
        // background.
        Text(
            text = text,
            color = if (isActive) ODKColors.green600 else ODKColors.gray100,
            style = ODKTextStyleBody3.bold
        )
    }
}
