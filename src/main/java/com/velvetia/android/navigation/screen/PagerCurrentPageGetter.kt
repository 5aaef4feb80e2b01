package com.velvetia.android.navigation.screen

/**
 * Reads pagerState.currentPage on each invoke, so callers get the value at call time, not at construction.
 */
class PagerCurrentPageGetter(private val pagerState: com.google.accompanist.pager.PagerState) : Function0<Int> {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
