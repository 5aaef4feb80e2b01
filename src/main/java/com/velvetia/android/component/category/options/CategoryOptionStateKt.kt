/*
 * Remembers a CategoryOptionState across recompositions and rebuilds it only when either input
 * changes. It yields null when no available options are given, so callers must handle a missing
 * state.
 */
package com.velvetia.android.component.category.options

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velvetia.android.component.category.SelectedCategoryOptions
import com.velvetia.android.model.AvailableCategoryOptions

@Composable
fun rememberCategoryOptionState(
    availableCategoryOptions: AvailableCategoryOptions?,
    selectedCategoryOptions: SelectedCategoryOptions,
): CategoryOptionState? = remember(availableCategoryOptions, selectedCategoryOptions) {
    availableCategoryOptions?.let {
        CategoryOptionState(it, selectedCategoryOptions)
    }
}
