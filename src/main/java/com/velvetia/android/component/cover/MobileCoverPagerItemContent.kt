package com.velvetia.android.component.cover

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.PagerState
import com.melleto.networkservice.model.CoverItem

/**
 * Pager page content that ignores the receiver scope and forwards its four constructor values
 * unchanged to MobileCoverItem.
 */
class MobileCoverPagerItemContent(
    private val modifier: Modifier,
    private val index: Int,
    private val coverItems: List<CoverItem>,
    private val pagerState: PagerState
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        MobileCoverItem(
            modifier,
            index,
            coverItems,
            pagerState
        )
    }
}
