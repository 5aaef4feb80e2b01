package com.velvetia.android.navigation.screen

import androidx.compose.runtime.d1
import androidx.compose.runtime.f1

import kotlinx.coroutines.flow.FlowCollector

class PagerPageCollector(
    private val enabledState: f1<Boolean>,
    private val pageIndex: d1
) : FlowCollector<Int> {
    
    /**
     * A page is passed to pageIndex only while enabledState is false. While it is true, emitted
     * pages are dropped and pageIndex keeps its last value.
     */
    suspend fun handlePageChange(page: Int) {
        val isEnabled = enabledState.value
        
        if (isEnabled.not()) {
            pageIndex.f(page)
        }
    }
    
    override suspend fun emit(value: Int) {
        handlePageChange(value)
    }
}
