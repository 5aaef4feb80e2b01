package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velvetia.android.component.category.CategoryOptions
import com.velvetia.android.component.category.SelectedOption
import com.velvetia.android.component.category.options.CategoryOptionState

/**
 * Grid item wrapping CategoryOptions; every callback is forwarded unchanged.
 */
private class CategoryOptionsContent(
    private val optionState: CategoryOptionState,
    private val providerSlug: String,
    private val showFilters: Boolean,
    private val categoryTitle: String,
    private val isExpanded: Boolean,
    private val onOptionSelected: (Int, SelectedOption) -> Unit,
    private val onReset: () -> Unit,
    private val onDialogContent: (@Composable () -> Unit) -> Unit,
    private val onClose: () -> Unit
) : @Composable LazyGridItemScope.() -> Unit {
    @Composable
    override fun invoke(
        item: LazyGridItemScope
    ) {
        // When isAvailableAt() is false nothing is emitted and the item stays empty.
        if (optionState.isAvailableAt()) {
            // isKocowa is true only when providerSlug exactly matches "kocowa", so any other
            // casing gives false.
            CategoryOptions(
                modifier = Modifier.fillMaxWidth(),
                showFilters = showFilters,
                categoryTitle = categoryTitle,
                isKocowa = providerSlug == "kocowa",
                isExpanded = isExpanded,
                categoryOptionState = optionState,
                onOptionSelected = onOptionSelected,
                onReset = onReset,
                onDialogContent = onDialogContent,
                onClose = onClose
            )
        }
    }
}
