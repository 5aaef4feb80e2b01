package com.velvetia.android.component.cover

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.PagerState
import com.melleto.networkservice.model.CoverItem

/**
 * Tablet pager page content that ignores the receiver scope and passes its values, including
 * showInformation, unchanged to TabletCoverItem.
 */
class TabletCoverPagerItemContent(
    private val modifier: Modifier,
    private val index: Int,
    private val coverItems: List<CoverItem>,
    private val pagerState: PagerState,
    private val showInformation: Boolean
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(receiver: BoxScope) {
        TabletCoverItem(
            modifier,
            index,
            coverItems,
            pagerState,
            showInformation
        )
    }
}
