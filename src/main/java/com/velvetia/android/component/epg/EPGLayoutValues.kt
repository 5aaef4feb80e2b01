/*
 * Holds the sizes for the guide header and its rows. Each is a getter that picks one value for the
 * compact layout and another otherwise, so nothing is cached and every read recomputes from
 * isCompact.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * EPG 레이아웃의 각 요소별 크기와 간격을 정의한 클래스
 */
class EPGLayoutValues(
    private val isCompact: Boolean  // 컴팩트 레이아웃 여부
) {
    val headerHeight: Dp
        get() = if (isCompact) 69.dp else 82.dp
    val marginTop: Dp
        get() = if (isCompact) 20.dp else 32.dp

    // 단위 너비: 레이아웃에 따라 5.dp 또는 10.dp 를 60으로 나눈 값
    val minuteWidth: Dp
        get() = (if (isCompact) 5.dp else 10.dp) / 60

    val dateWidth: Dp
        get() = if (isCompact) 98.dp else 106.dp

    /**
     * Chooses by isLarge first and then by isCompact, giving one of four fixed widths.
     */
    fun getSegmentWidth(isLarge: Boolean): Dp {
        val baseWidth = if (isLarge) {
            if (isCompact) 90.dp else 98.dp
        } else {
            if (isCompact) 72.dp else 78.dp
        }
        return baseWidth
    }
    val itemHeight: Dp
        get() = if (isCompact) 40.dp else 48.dp

    val innerPadding: PaddingValues
        get() = PaddingValues(
            start = 0.dp,
            top = 0.dp,
            end = if (isCompact) 12.dp else 16.dp,
            bottom = if (isCompact) 8.dp else 16.dp
        )

    val contentPadding: PaddingValues
        get() = PaddingValues(
            horizontal = if (isCompact) 12.dp else 7.dp,
            vertical = 16.dp
        )

    /**
     * Matches the width of the header row: the date box plus its end padding, plus eight segments.
     * Non-compact gives 106.dp + spacing + 10.dp/60 × 1800 × 8 = 106.dp + spacing + 2400.dp;
     * compact gives 98.dp + spacing + 1200.dp.
     */
    val totalWidth: Dp
        get() = dateWidth + DefaultEPGLayoutValues.spacing + (minuteWidth * 30 * 60 * 8)
    // 날짜 셀 너비 + 간격 + 30분 세그먼트 8개의 너비

    val iconSize: Dp
        get() = if (isCompact) 27.dp else 32.dp
    val buttonSize: Dp
        get() = if (isCompact) 40.dp else 48.dp
    val iconPadding: Dp
        get() = if (isCompact) 24.dp else 32.dp

    val horizontalSpacing: Dp
        get() = if (isCompact) 16.dp else 24.dp
    val smallSpacing: Dp
        get() = if (isCompact) 8.dp else 16.dp

    /**
     * isCompact is checked first, so a compact layout always gets 24.dp whatever isWide is.
     */
    fun getTimeSpacing(isWide: Boolean): Dp =
        when {
            isCompact -> 24.dp
            isWide -> 16.dp
            else -> 32.dp
        }
}
