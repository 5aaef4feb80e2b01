/*
 * Maps a poster ratio to one of two aspect ratios: LANDSCAPE 16/9 (about 1.78) or PORTRAIT 2/3
 * (about 0.67).
 */
package com.velvetia.android.util

import com.melleto.networkservice.model.ThumbnailRatio

/** A thumbnail's shape, ratio = width / height; written from its callers (Thumbnail, grid, curation, TV guide). */
enum class ThumbnailOrientation(val ratio: Float) {
    LANDSCAPE(16f / 9f),
    PORTRAIT(2f / 3f);

    companion object {
        /**
         * Only an explicit PORTRAIT gives PORTRAIT; null and every other ratio fall back to
         * LANDSCAPE.
         */
        fun fromPosterRatio(posterRatio: ThumbnailRatio?) =
            if (posterRatio == ThumbnailRatio.PORTRAIT) PORTRAIT else LANDSCAPE
    }
}
