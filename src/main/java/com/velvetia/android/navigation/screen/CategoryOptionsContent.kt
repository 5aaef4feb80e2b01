/*
 * Draws the category's option bar across the full width, but only when the option state reports
 * that it is available. Otherwise it emits nothing and the callbacks go unused.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velvetia.android.component.category.CategoryOptions
import com.velvetia.android.component.category.SelectedOption
import com.velvetia.android.component.category.options.CategoryOptionState

@Composable
internal fun CategoryOptionsContent(
    optionState: CategoryOptionState,
    providerSlug: String,
    showFilters: Boolean,
    categoryTitle: String,
    isExpanded: Boolean,
    onOptionSelected: (Int, SelectedOption) -> Unit,
    onReset: () -> Unit,
    onDialogContent: (@Composable () -> Unit) -> Unit,
    onClose: () -> Unit
) {
        // When isAvailableAt returns false, nothing is composed here, so no space is reserved for
        // the options.
        if (optionState.isAvailableAt()) {
            // The provider flag is computed here, not passed in: it is true only when providerSlug
            // exactly matches the literal below, and the match is case-sensitive.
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
