/*
 * Renders a single 48dp-tall option row: a selector filling the width and, when showReset is true,
 * a reset label pinned to the right end. The selector's title, subtitle and arrow come from the
 * first entry of categoryOptionState. Clicks are only forwarded to the two callbacks, so the
 * caller owns all state changes.
 */
package com.velvetia.android.component.category.options.mobile

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import com.velvetia.android.component.category.options.CategoryOptionSelector
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKColors.gray100

@Composable
fun MobileOneCategoryOptions(
    modifier: Modifier = Modifier,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: () -> Unit
) {
    // animateContentSize animates changes to the row's size.
    ConstraintLayout(
        modifier = modifier
            .height(48.dp)
            .animateContentSize()
    ) {
        val (refSelectBox, refButtonReset) = createRefs()
        // Only index 0 is read, so this row shows the first option alone; full availability
        // decides whether the selector shows its arrow.
        val availability = categoryOptionState.isFullyAvailable()
        val availableSlug = categoryOptionState.availableSlugAt(0)
        val selectedItem = categoryOptionState.selectedItemAt(0)

        // Selector
        CategoryOptionSelector(
            modifier = Modifier
                .constrainAs(refSelectBox) {
                    start.linkTo(parent.start)
                    // Leave room for the reset button when it is shown
                    if (showReset) {
                        // The 16dp gap links to refButtonReset, which is constrained below under
                        // the same showReset condition.
                        end.linkTo(refButtonReset.start, 16.dp)
                    } else {
                        end.linkTo(parent.end)
                    }
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // fillToConstraints stretches the selector between its links, so it narrows
                    // when the reset box takes the end.
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .clickable { onSelectorClicked() },
            title = availableSlug,
            subtitle = selectedItem.title,
            showArrow = availability
        )

        // The reset box takes its width from its text and stretches to the full row height, so the
        // whole strip is clickable.
        if (showReset) {
            Box(
                modifier = Modifier
                    .clickable { onResetClicked() }
                    .constrainAs(refButtonReset) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        height = Dimension.fillToConstraints
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    stringResource(R.string.common_mobile_reset),
                    color = gray100,
                    style = ODKTextStyleBody2.regular
                )
            }
        }
    }
}
