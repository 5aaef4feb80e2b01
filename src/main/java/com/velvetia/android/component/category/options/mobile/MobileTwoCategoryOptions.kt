/*
 * Draws a 48dp-tall row with two category option selectors side by side and, when showReset is
 * true, a reset button at the end, all placed by ConstraintLayout. Each selector shows slot 0 or 1
 * of categoryOptionState and reports a tap by passing that same index to onSelectorClicked. A tap
 * on reset goes to onResetClicked. The function holds no state, so the caller must change
 * showReset or the state for the row to change.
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
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

/**
 * categoryOptionState must be able to answer for index 0 and index 1, because both selectors read
 * those slots on every recomposition.
 */
@Composable
fun MobileTwoCategoryOptions(
    modifier: Modifier = Modifier,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: (Int) -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .height(48.dp)
            .animateContentSize()
    ) {
        // The reset reference is created even when the reset box is not composed. It is only
        // linked to when showReset is true.
        val (firstOption, secondOption, reset) = createRefs()

        // Selector
        CategoryOptionSelector(
            Modifier
                .constrainAs(firstOption) {
                    start.linkTo(parent.start)
                    // The two selectors link to each other, which forms a chain. With
                    // fillToConstraints they share the width between the parent start and either
                    // the reset button or the parent end.
                    end.linkTo(secondOption.start, margin = 8.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    // Filling the height makes each selector take the full 48dp of the row.
                    height = Dimension.fillToConstraints
                }
                .clickable { onSelectorClicked(0) },
            categoryOptionState.availableSlugAt(0),
            categoryOptionState.selectedItemAt(0).title,
            categoryOptionState.isFullyAvailable()
        )

        CategoryOptionSelector(
            Modifier
                .constrainAs(secondOption) {
                    start.linkTo(firstOption.end)
                    // Leave room for the reset button while it is shown
                    if (showReset) {
                        end.linkTo(reset.start, margin = 16.dp)
                    } else {
                        // Without reset, the second selector runs to the parent end, so the two
                        // selectors use the whole row width.
                        end.linkTo(parent.end)
                    }
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .clickable { onSelectorClicked(1) },
            categoryOptionState.availableSlugAt(1),
            categoryOptionState.selectedItemAt(1).title,
            categoryOptionState.isFullyAvailable()
        )

        // This uses the same showReset flag as the end link in the second selector. That link
        // therefore only points at reset when this box exists.
        if (showReset) {
            Box(
                modifier = Modifier
                    .clickable { onResetClicked() }
                    .constrainAs(reset) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // The reset box sets no width, so it sizes to its text, while its height
                        // fills the row.
                        height = Dimension.fillToConstraints
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.common_mobile_reset),
                    color = ODKColors.gray100,
                    style = ODKTextStyleBody2.regular
                )
            }
        }
    }
}
