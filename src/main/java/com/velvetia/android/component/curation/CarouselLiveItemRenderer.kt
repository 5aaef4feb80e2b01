/*
 * Renders one carousel entry for a channel slot as a list item that also carries a broadcast time
 * range and a progress value. Compose calls it per row and may skip an unchanged row. Otherwise it
 * reads the channel's start and end strings and derives progress from them and the current time
 * through CarouselHelpers. It formats the same strings as range text and maps the thumbnail
 * orientation. A tap calls onChannelClick with the row's entry.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.f1
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.ThumbnailRatio
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/**
 * 채널 방송 시간 문자열과 진행률을 함께 넘기는 캐러셀 항목 렌더러.
 */
internal class CarouselLiveItemRenderer(
    private val items: List<CarouselItem>,
    private val modifier: Modifier,
    private val highlighted: Boolean,
    private val compact: Boolean,
    private val hasBadge: Boolean,
    private val paramBits: Int,
    private val currentTime: f1,
    private val onChannelClick: (CarouselItem) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags = changed
        // A zero three-bit group means the caller gave no information, so the composer checks the
        // scope (bits 1-3) and the index (bits 4-6).
        if (changed and 0b1110 == 0) flags = flags or if (composer.changed(scope)) 4 else 2
        if (changed and 0b1110000 == 0) flags = flags or if (composer.changed(index)) 0b100000 else 0b10000
        // The row skips only with bit 0 clear, both groups unchanged, bit 7 set by the caller, and
        // the composer skipping.
        if (flags and 0b1011011011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
        }
        // An index outside the list throws.
        val item = items[index]
        val thumbnail = item.view.image.url ?: ""
        val title = item.view.title
        val channel = item.view.channel
        // A null channel or time gives empty strings, so the helpers always receive non-null text.
        val startTime = channel?.startTime ?: ""
        val endTime = channel?.endTime ?: ""
        // Progress is computed inside each call, so it is refreshed only when the row recomposes.
        val progress = CarouselHelpers.getProgressFraction(
            startTime = startTime,
            endTime = endTime,
            currentTime = CarouselHelpers.readCurrentTime(currentTime),
        )
        val programTitle = item.view.title
        // LANDSCAPE gives a landscape thumbnail; every other ratio falls back to portrait.
        val orientation = when (item.view.image.orientation) {
            ThumbnailRatio.LANDSCAPE -> ThumbnailOrientation.LANDSCAPE
            else -> ThumbnailOrientation.PORTRAIT
        }
        val channelStartTime = item.view.channel?.startTime ?: ""
        val channelEndTime = item.view.channel?.endTime ?: ""
        // The range text is built from the same start and end strings that feed the progress
        // calculation.
        val timeRange = CarouselHelpers.formatTimeRangeText(channelStartTime, channelEndTime)
        val badges = item.view.badges
        val modifier = Modifier.then(modifier)
        // The lambda ignores its Int argument and always reports this row's entry.
        val onClick = ChannelClick({ _: Int -> onChannelClick(item) }, item)
        // changed keeps paramBits bits 4-6 and sets bits 7-8. changed1 shifts paramBits bits 25-27
        // into bits 4-6 and sets bits 7-8.
        CarouselListItem.Content(
            modifier = modifier,
            portrait = highlighted,
            false,
            image = thumbnail,
            program = programTitle,
            orientation = orientation,
            title = title,
            channel = timeRange,
            badges = badges,
            progress = progress,
            highlighted = compact,
            isLive = false,
            hasBadge = hasBadge,
            onClick = onClick,
            composer = composer,
            changed = paramBits and 0b1110000 or 0b110000000,
            changed1 = paramBits shr 21 and 0b1110000 or 0b110000000,
        )
        // Ends the trace section opened above; skipped rows return before either trace call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
