/*
 * Collects page numbers from a flow and copies each one into pageIndex, but only while
 * enabledState is false.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class PagerPageCollector(
    private val enabledState: MutableState<Boolean>,
    private val pageIndex: MutableIntState
) : FlowCollector<Int> {
    
    suspend fun handlePageChange(page: Int) {
        val isEnabled = enabledState.value
        
        // While enabledState is true, emitted pages are dropped and pageIndex keeps its last
        // value.
        if (isEnabled.not()) {
            pageIndex.intValue = page
        }
    }
    
    override suspend fun emit(value: Int) {
        handlePageChange(value)
    }
}
