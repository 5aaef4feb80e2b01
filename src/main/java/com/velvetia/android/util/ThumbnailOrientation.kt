package com.velvetia.android.util

import com.melleto.networkservice.model.ThumbnailRatio

// The card orientation the grid and the TV guide lay thumbnails out by, written from its callers.
enum class ThumbnailOrientation {
    LANDSCAPE,
    PORTRAIT;

    companion object {
        fun fromPosterRatio(posterRatio: ThumbnailRatio): ThumbnailOrientation =
            if (posterRatio == ThumbnailRatio.PORTRAIT) PORTRAIT else LANDSCAPE
    }
}
