/*
 * Suspends while the given pager animates to the target page index.
 */
package com.velvetia.android.component.cover

import com.google.accompanist.pager.PagerState

object CoverPagerScrollCoroutine {
    suspend operator fun invoke(pagerState: PagerState, targetPage: Int) {
        pagerState.animateScrollToPage(targetPage)
    }
}
