/*
 * Renders one episode of a rail as a list item, choosing the program's portrait or landscape image
 * according to the portrait flag. Compose calls it per row with scope, index, composer and change
 * flags, and skips unchanged rows. Otherwise the program title, episode title, badges and
 * orientation go to the list item. The click handler captures section, source, rail position and
 * row index with the episode.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation

/**
 * itemsIndexed 람다의 body를 실제 `Function4` 인터페이스 구현체로 분리.
 */
internal class EpisodeItemRenderer(
    private val episodes: List<Episode>,
    private val portrait: Boolean,
    private val modifier: Modifier,
    private val orientation: ThumbnailOrientation,
    private val highlighted: Boolean,
    private val paramBits: Int,
    private val sectionId: String,
    private val onEpisodeClick: (Video) -> Unit,
    private val sourceId: String,
    private val railPosition: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags = changed
        // A zero group means unknown, so the composer checks the scope (bits 1-3) and the index
        // (bits 4-6) itself.
        if (changed and 0b1110 == 0) flags = flags or if (composer.changed(scope)) 4 else 2
        if (changed and 0b1110000 == 0) flags = flags or if (composer.changed(index)) 0b100000 else 0b10000
        // The row skips only with bit 0 clear, both groups unchanged, bit 7 from the caller, and
        // the composer skipping.
        if (flags and 0b1011011011 == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1091073711, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)")
        }
        // Throws when the index lies outside the list.
        val item = episodes[index]
        // With portrait true the program's portrait image is used, otherwise the landscape one,
        // and a null becomes an empty string. changed keeps paramBits bits 4-6, sets bits 7-8, and
        // shifts bits 19-21 down to 16-18. changed1 moves bits 25-27 to bits 4-6.
        CarouselListItem.Content(
            modifier = Modifier.then(modifier),
            portrait = portrait,
            false,
            image = if (portrait) item.program.images.portrait ?: "" else item.program.images.landscape ?: "",
            program = item.program.title,
            orientation = orientation,
            title = item.title,
            badges = item.badges,
            highlighted = highlighted,
            onClick = HomeRailEpisodeClick(
                sectionId = sectionId,
                callback = onEpisodeClick,
                episode = item,
                sourceId = sourceId,
                railPosition = railPosition,
                cardIndex = index,
            ),
            composer = composer,
            changed = paramBits and 0b1110000 or 0b110000000 or (paramBits shr 3 and 0b1110000000000000000),
            changed1 = paramBits shr 21 and 0b1110000,
        )
        // Ends the trace section begun above when tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
