package com.velvetia.android.component.curation

import com.velvetia.android.util.ThumbnailOrientation

class CurationSizes {

    companion object {
        /**
         * Only landscape thumbnails depend on the flags. isPosterEnabled is checked first, so two
         * columns give LargeLandscapeSize only when posters are off. Every non-landscape
         * orientation gets PortraitSize.
         */
        fun getThumbnailSize(
            itemColumnCount: Int,
            thumbnailOrientation: ThumbnailOrientation,
            isPosterEnabled: Boolean
        ) =
            if (thumbnailOrientation == ThumbnailOrientation.LANDSCAPE) {
                // 가로형 컨텐츠
                when {
                    // 기본 가로형 사이즈
                    isPosterEnabled -> CurationDimens.DefaultLandscapeSize

                    // 컬럼 수가 2인 경우 큰 가로형 사이즈
                    itemColumnCount == 2 -> CurationDimens.LargeLandscapeSize

                    // 그 외에는 Featured 용 Rectangle 사이즈
                    else -> CurationDimens.FeaturedSize
                }
            } else {
                // 포스터형 컨텐츠
                CurationDimens.PortraitSize
            }
    }
}
