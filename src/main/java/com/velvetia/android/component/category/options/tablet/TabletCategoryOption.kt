/*
 * Draws a tablet category filter header with up to three option selectors, each of which opens a
 * bottom sheet listing the choices for that option. For indices 0, 1 and 2 the function builds a
 * composable sheet body that marks the entry whose slug matches the current selection. When an
 * entry is picked, that body reports the index and a SelectedOption through onOptionSelected. Each
 * branch builds a click listener that maps a selector index to the matching sheet body and hands
 * it to showBottomSheet. The layout is one of three, chosen by which indices the state reports as
 * available; if index 0 is not available, nothing is drawn.
 */
package com.velvetia.android.component.category.options.tablet

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.CategoryFilterOptionItem
import com.velvetia.android.component.bottomsheet.ListBottomSheetLayout
import com.velvetia.android.component.category.SelectedOption
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.model.BottomSheetItemModel

@Composable
fun TabletCategoryOption(
    modifier: Modifier,
    categoryTitle: String,
    showReset: Boolean,
    showLogo: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    onOptionSelected: (Int, SelectedOption) -> Unit
) {
    // All three scroll states are remembered before the branching, so the order of remember calls
    // is the same whichever layout is chosen, and each sheet keeps its own scroll position across
    // recompositions.
    val firstScrollable = rememberScrollState()
    val bottomSheetFirstOption =
        @Composable {
            // An entry is flagged as selected only when its slug equals the slug of
            // selectedItemAt(0). For example, with slugs a and b where b is selected, only b is
            // flagged. On a pick, a CategoryFilterOptionItem is rebuilt from the sheet entry's
            // title and slug alone.
            ListBottomSheetLayout(
                firstScrollable,
                options = categoryOptionState.availableOptionsAt(0).map { item ->
                    BottomSheetItemModel(
                        title = item.title,
                        slug = item.slug,
                        isSelected = item.slug == categoryOptionState.selectedItemAt(0).slug
                    )
                },
                compact = false,
                collapseSheet = collapseBottomSheet,
                onItemSelected = { bottomSheetItem ->
                    onOptionSelected(
                        0,
                        SelectedOption(
                            type = categoryOptionState.availableCategoryTypeAt(0),
                            item = CategoryFilterOptionItem(
                                title = bottomSheetItem.title,
                                slug = bottomSheetItem.slug
                            )
                        )
                    )
                }
            )
        }

    val secondScrollable = rememberScrollState()
    val bottomSheetSecondOption =
        @Composable {
            // This is the same pattern as the first sheet, but it reads and reports index 1 and
            // takes its type from availableCategoryTypeAt(1).
            ListBottomSheetLayout(
                secondScrollable,
                options = categoryOptionState.availableOptionsAt(1).map { item ->
                    BottomSheetItemModel(
                        title = item.title,
                        slug = item.slug,
                        isSelected = item.slug == categoryOptionState.selectedItemAt(1).slug
                    )
                },
                compact = false,
                collapseSheet = collapseBottomSheet,
                onItemSelected = { bottomSheetItem ->
                    onOptionSelected(
                        1,
                        SelectedOption(
                            type = categoryOptionState.availableCategoryTypeAt(1),
                            item = CategoryFilterOptionItem(
                                title = bottomSheetItem.title,
                                slug = bottomSheetItem.slug
                            )
                        )
                    )
                }
            )
        }

    val thirdScrollable = rememberScrollState()
    val bottomSheetThirdOption =
        @Composable {
            // This is the same pattern as the first sheet, but it reads and reports index 2 and
            // takes its type from availableCategoryTypeAt(2).
            ListBottomSheetLayout(
                thirdScrollable,
                options = categoryOptionState.availableOptionsAt(2).map { item ->
                    BottomSheetItemModel(
                        title = item.title,
                        slug = item.slug,
                        isSelected = item.slug == categoryOptionState.selectedItemAt(2).slug
                    )
                },
                compact = false,
                collapseSheet = collapseBottomSheet,
                onItemSelected = { bottomSheetItem ->
                    onOptionSelected(
                        2,
                        SelectedOption(
                            type = categoryOptionState.availableCategoryTypeAt(2),
                            item = CategoryFilterOptionItem(
                                title = bottomSheetItem.title,
                                slug = bottomSheetItem.slug
                            )
                        )
                    )
                }
            )
        }

    // The layout is picked by the highest option index that is available.
    if (categoryOptionState.isAvailableAt(2)) {
        // The listener is remembered with showBottomSheet and the sheet bodies as keys. The index
        // is resolved inside the content passed to showBottomSheet, so the when runs while the
        // sheet composes rather than at click time.
        val clickListener: (Int) -> Unit =
            remember(showBottomSheet, bottomSheetFirstOption, bottomSheetSecondOption, bottomSheetThirdOption) {
                { index ->
                    showBottomSheet {
                        // The when has no else branch, so an index outside 0..2 yields a sheet
                        // with no content.
                        when (index) {
                            0 -> bottomSheetFirstOption()
                            1 -> bottomSheetSecondOption()
                            2 -> bottomSheetThirdOption()
                        }
                    }
                }
            }
        TabletThreeCategoryOption(
            modifier = modifier,
            categoryTitle = categoryTitle,
            showLogo = showLogo,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = clickListener
        )
    } else if (categoryOptionState.isAvailableAt(1)) {
        // The two-option listener maps only indices 0 and 1. Any other index, including 2, gives
        // empty sheet content.
        val clickListener: (Int) -> Unit =
            remember(showBottomSheet, bottomSheetFirstOption, bottomSheetSecondOption) {
                { index ->
                    showBottomSheet {
                        when (index) {
                            0 -> bottomSheetFirstOption()
                            1 -> bottomSheetSecondOption()
                        }
                    }
                }
            }
        TabletTwoCategoryOption(
            modifier = modifier,
            categoryTitle = categoryTitle,
            showLogo = showLogo,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = clickListener
        )
    } else if (categoryOptionState.isAvailableAt(0)) {
        // With a single option the listener takes no index and always opens the first sheet.
        val clickListener =
            remember(showBottomSheet, bottomSheetFirstOption) {
                { showBottomSheet { bottomSheetFirstOption() } }
            }
        // The same header inputs are passed to every layout variant; only the selector listener's
        // shape differs between them.
        TabletOneCategoryOption(
            modifier = modifier,
            categoryTitle = categoryTitle,
            showLogo = showLogo,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = clickListener
        )
    }
}
