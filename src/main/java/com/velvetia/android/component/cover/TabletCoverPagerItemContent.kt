package com.velvetia.android.component.cover

import androidx.compose.runtime.Composable
import androidx.compose.ui.h
import com.google.accompanist.pager.PagerState
import com.melleto.networkservice.model.CoverItem

/**
 * Tablet pager page content that ignores the receiver scope and passes its values, including
 * showInformation, unchanged to TabletCoverItemWrapper.
 */
class TabletCoverPagerItemContent(
    private val modifier: h,
    private val index: Int,
    private val coverItems: List<CoverItem>,
    private val pagerState: PagerState,
    private val showInformation: Boolean
) : @Composable androidx.compose.foundation.layout.h.() -> Unit {
    @Composable
    override fun invoke(receiver: androidx.compose.foundation.layout.h) {
        TabletCoverItemWrapper(
            modifier,
            index,
            coverItems,
            pagerState,
            showInformation
        )
    }
}
