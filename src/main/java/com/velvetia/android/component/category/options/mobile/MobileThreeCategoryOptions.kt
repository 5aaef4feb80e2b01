/*
 * Lays out three category option selectors for phones: one wide selector on the first row, which
 * can share that row with a reset label, and two equal selectors on a second row. Each selector
 * reads its title, subtitle and arrow flag from the shared CategoryOptionState at a fixed index of
 * 0, 1 or 2. A tap reports that same index through onSelectorClicked. Reset taps go to
 * onResetClicked, and the caller decides through showReset whether the label appears at all.
 */
package com.velvetia.android.component.category.options.mobile

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.velvetia.android.R
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.component.category.options.CategoryOptionSelector
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

@Composable
fun MobileThreeCategoryOptions(
    modifier: Modifier = Modifier,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: (Int) -> Unit,
) {
    // The overall height comes to 104dp before the caller's modifier is applied: two 48dp rows and
    // the 8dp spacer between them.
    Column(modifier = modifier) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .animateContentSize(),
        ) {
            // Both references are created even when showReset is false. The selector links to
            // resetText only when showReset is true, so it never points at a reference that was
            // never placed.
            val (leftSelector, resetText) = createRefs()

            // This selector uses index 0. The index passed to onSelectorClicked must match the
            // index used to read the state, or a tap would open a different option from the one
            // shown.
            CategoryOptionSelector(
                modifier = Modifier
                    .constrainAs(leftSelector) {
                        start.linkTo(parent.start)
                        // Leave room for the reset text when it is shown
                        if (showReset) end.linkTo(resetText.start, margin = 16.dp) else end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // fillToConstraints stretches the selector between its start and end
                        // links. For example, on a 360dp row with a 60dp reset label, the selector
                        // gets 360 - 60 - 16 = 284dp.
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                    .clickable { onSelectorClicked(0) },
                title = categoryOptionState.availableSlugAt(0),
                subtitle = categoryOptionState.selectedItemAt(0).title,
                showArrow = categoryOptionState.isFullyAvailable()
            )

            if (showReset) {
                // The reset Box has no width constraint, so it wraps its Text. Its height fills
                // the 48dp row, and Alignment.Center centres the label vertically.
                Box(
                    modifier = Modifier
                        .clickable { onResetClicked() }
                        .constrainAs(resetText) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.common_mobile_reset),
                        style = ODKTextStyleBody2.regular,
                        color = ODKColors.gray100
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // SpaceBetween pushes the two columnedWidth(6) (half of a phone's 12 columns) selectors to the row edges, leaving any
        // remaining width as the gap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Index 1 sits on the left and index 2 on the right. Each selector's click index and
            // state index are kept in step, just as with index 0.
            CategoryOptionSelector(
                modifier = Modifier
                    .columnedWidth(6)
                    .clickable { onSelectorClicked(1) },
                title = categoryOptionState.availableSlugAt(1),
                subtitle = categoryOptionState.selectedItemAt(1).title,
                showArrow = categoryOptionState.isFullyAvailable()
            )

            CategoryOptionSelector(
                modifier = Modifier
                    .columnedWidth(6)
                    .clickable { onSelectorClicked(2) },
                title = categoryOptionState.availableSlugAt(2),
                subtitle = categoryOptionState.selectedItemAt(2).title,
                showArrow = categoryOptionState.isFullyAvailable()
            )
        }
    }
}
