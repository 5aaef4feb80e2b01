/*
 * Builds the media area for one TV guide program item by choosing an episode title, badges and an
 * image URL and passing them to tvGuideItemWrapper. The selection flag, item, thumbnail
 * orientation, live flag and the caller's change flags are fixed at construction. invoke forwards
 * to renderEpisodeMedia, which may skip the whole group when the composer allows it.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.melleto.networkservice.response.TvGuideProgramItem

import com.velvetia.android.util.ThumbnailOrientation

class EpisodeMediaContent(
    private val selected: Boolean,
    private val item: TvGuideProgramItem,
    private val orientation: ThumbnailOrientation,
    private val isLive: Boolean,
    private val changed: Int
) : Function3<androidx.compose.foundation.layout.h, Composer, Int, Unit> {
    fun renderEpisodeMedia(
        container: androidx.compose.foundation.layout.h,
        composer: Composer,
        flags: Int
    ) {
        val shouldSkip = (flags and 81) == 16 && composer.skipping
        
        if (shouldSkip) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1777626775,
                    flags,
                    -1,
                    "com.velvetia.android.navigation.screen.TvGuideScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvGuideScreen.kt:456)"
                )
            }
            
            // A missing episode gives an empty title and null badges instead of failing.
            val episodeTitle = item.episode?.title ?: ""
            val badges = item.episode?.badges
            
            // Only LANDSCAPE selects the landscape image, and every other orientation uses the
            // portrait one. A missing images object or a missing URL becomes an empty string.
            val imageUrl = if (orientation == ThumbnailOrientation.LANDSCAPE) {
                item.images?.landscape ?: ""
            } else {
                item.images?.portrait ?: ""
            }
            
            // The flags passed on come from the constructor's changed value, not from the flags
            // parameter of this call.
            tvGuideItemWrapper(
                selected,
                episodeTitle,
                badges,
                true,
                imageUrl,
                orientation,
                isLive,
                null,
                null,
                composer,
                changed and 14 or 3072,
                384
            )
            
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    override fun invoke(container: androidx.compose.foundation.layout.h, composer: Composer, flags: Int) {
        renderEpisodeMedia(container, composer, flags)
    }
}
