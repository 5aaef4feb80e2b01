/*
 * Chooses between the tablet and the mobile options bar by isExpanded and passes both the same
 * state and callbacks. Only the tablet bar also receives categoryTitle and isKocowa.
 */
package com.velvetia.android.component.category

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.component.category.options.mobile.MobileCategoryOptions
import com.velvetia.android.component.category.options.tablet.TabletCategoryOption

/**
 * Written from its caller (CategoryOptionsContent): the category page's options bar for the device, the tablet one
 * when isExpanded; its buttons open their option list in the bottom sheet, showFilters shows the reset button.
 */
@Composable
fun CategoryOptions(
    modifier: Modifier,
    showFilters: Boolean,
    categoryTitle: String,
    isKocowa: Boolean,
    isExpanded: Boolean,
    categoryOptionState: CategoryOptionState,
    onOptionSelected: (Int, SelectedOption) -> Unit,
    onReset: () -> Unit,
    onDialogContent: (@Composable () -> Unit) -> Unit,
    onClose: () -> Unit
) {
    if (isExpanded) {
        // The two bars take their arguments in different orders, passed by position, so a
        // signature change in either one must be matched here.
        TabletCategoryOption(modifier, categoryTitle, showFilters, isKocowa, categoryOptionState, onReset, onDialogContent, onClose, onOptionSelected)
    } else {
        MobileCategoryOptions(modifier, showFilters, categoryOptionState, onReset, onDialogContent, onClose, onOptionSelected)
    }
}
