package com.velvetia.android.component.cover

import androidx.compose.runtime.Composable
import androidx.compose.ui.h
import com.google.accompanist.pager.PagerState
import com.melleto.networkservice.model.CoverItem

/**
 * Pager page content that ignores the receiver scope and forwards its four constructor values
 * unchanged to MobileCoverItemWrapper.
 */
class MobileCoverPagerItemContent(
    private val modifier: h,
    private val index: Int,
    private val coverItems: List<CoverItem>,
    private val pagerState: PagerState
) : @Composable androidx.compose.foundation.layout.h.() -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.layout.h) {
        MobileCoverItemWrapper(
            modifier,
            index,
            coverItems,
            pagerState
        )
    }
}
