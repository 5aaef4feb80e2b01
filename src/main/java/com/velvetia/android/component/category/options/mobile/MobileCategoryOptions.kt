/*
 * Builds the mobile row of category selectors. It picks a one-, two- or three-selector layout
 * based on which option levels are available, and wires each selector to a bottom sheet that lists
 * that level's options. There is one composable sheet content per level index, from 0 to 2. Each
 * content maps the level's options to sheet items, passes collapseBottomSheet so the list can
 * close the sheet, and reports a pick through onOptionSelected together with its level index. A
 * remembered click handler turns a selector position into the matching content and hands it to
 * showBottomSheet. If no level is available, nothing is drawn.
 */
package com.velvetia.android.component.category.options.mobile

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
internal fun MobileCategoryOptions(
    modifier: Modifier,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    showBottomSheet: ((@Composable () -> Unit) -> Unit),
    collapseBottomSheet: () -> Unit,
    onOptionSelected: (optionPosition: Int, selectedOption: SelectedOption) -> Unit
) {
    // Each sheet's scroll state is remembered here, outside the sheet content
    val firstScrollState = rememberScrollState()
    val firstContent = @Composable {
        // An item is marked selected when its slug equals the slug of the level's current pick.
        // For example, options with slugs x and y and a selected slug y mark only y, but every
        // option sharing that slug would be marked. On a pick, only the title and slug are copied
        // into a new CategoryFilterOptionItem, typed with the level's category type.
        ListBottomSheetLayout(
            scrollState = firstScrollState,
            options = categoryOptionState.availableOptionsAt(0).map { listItem ->
                BottomSheetItemModel(
                    title = listItem.title,
                    slug = listItem.slug,
                    isSelected = listItem.slug == categoryOptionState.selectedItemAt(0).slug
                )
            },
            compact = true,
            collapseSheet = collapseBottomSheet
        ) { listItemModel ->
            onOptionSelected(0, SelectedOption(
                type = categoryOptionState.availableCategoryTypeAt(0),
                item = CategoryFilterOptionItem(
                    title = listItemModel.title,
                    slug = listItemModel.slug
                )
            ))
        }
    }
    val secondScrollState = rememberScrollState()
    val secondContent = @Composable {
        // Works like the level 0 list, but for level 1. The index passed to every state call and
        // to onOptionSelected must stay the same value throughout.
        ListBottomSheetLayout(
            scrollState = secondScrollState,
            options = categoryOptionState.availableOptionsAt(1).map { listItem ->
                BottomSheetItemModel(
                    title = listItem.title,
                    slug = listItem.slug,
                    isSelected = listItem.slug == categoryOptionState.selectedItemAt(1).slug
                )
            },
            compact = true,
            collapseSheet = collapseBottomSheet
            ) { listItemModel ->
            onOptionSelected(1, SelectedOption(
                type = categoryOptionState.availableCategoryTypeAt(1),
                item = CategoryFilterOptionItem(
                    title = listItemModel.title,
                    slug = listItemModel.slug
                )
            ))
        }
    }
    val thirdScrollState = rememberScrollState()
    val thirdContent = @Composable {
        // Works like the level 0 list, but for level 2, with the same rule that every index inside
        // must match.
        ListBottomSheetLayout(
            scrollState = thirdScrollState,
            options = categoryOptionState.availableOptionsAt(2).map { listItem ->
                BottomSheetItemModel(
                    title = listItem.title,
                    slug = listItem.slug,
                    isSelected = listItem.slug == categoryOptionState.selectedItemAt(2).slug
                )
            },
            compact = true,
            collapseSheet = collapseBottomSheet
            ) { listItemModel ->
            onOptionSelected(2, SelectedOption(
                type = categoryOptionState.availableCategoryTypeAt(2),
                item = CategoryFilterOptionItem(
                    title = listItemModel.title,
                    slug = listItemModel.slug
                )
            ))
        }
    }
    // The checks run from the highest index down. Availability at 2 alone selects the
    // three-selector layout, whatever isAvailableAt reports for 0 and 1.
    if (categoryOptionState.isAvailableAt(2)) {
        // The keys list every content this handler can open. A content lambda that differs between
        // compositions therefore yields a new handler instead of one that keeps opening an earlier
        // content.
        val onItemPositionClicked = remember(showBottomSheet, firstContent, secondContent, thirdContent) {
            { itemPosition: Int ->
                showBottomSheet {
                    // A position outside 0 to 2 matches no branch, so the sheet is shown with no
                    // content.
                    when (itemPosition) {
                        0 -> firstContent()
                        1 -> secondContent()
                        2 -> thirdContent()
                    }
                }
            }
        }
        MobileThreeCategoryOptions(
            modifier = modifier,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = onItemPositionClicked
        )
    } else if (categoryOptionState.isAvailableAt(1)) {
        // This branch is reached only when level 2 is unavailable and level 1 is available. For
        // example, clicking position 1 here opens the level 1 list.
        val onItemPositionClicked = remember(showBottomSheet, firstContent, secondContent) {
            { itemPosition: Int ->
                showBottomSheet {
                    when (itemPosition) {
                        0 -> firstContent()
                        1 -> secondContent()
                    }
                }
            }
        }
        MobileTwoCategoryOptions(
            modifier = modifier,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = onItemPositionClicked
        )
    } else if (categoryOptionState.isAvailableAt(0)) {
        // The handler uses no position, so any selector in the one-selector layout opens the level
        // 0 list.
        val onItemPositionClicked = remember(showBottomSheet, firstContent) {
            { showBottomSheet { firstContent() } }
        }
        MobileOneCategoryOptions(
            modifier = modifier,
            showReset = showReset,
            categoryOptionState = categoryOptionState,
            onResetClicked = onResetClicked,
            onSelectorClicked = onItemPositionClicked
        )
    }
}
