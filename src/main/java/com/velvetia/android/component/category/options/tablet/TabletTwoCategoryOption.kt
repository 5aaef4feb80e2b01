/*
 * Draws one tablet row with a category heading on the left and two option selectors on the right,
 * with an optional reset label after them. The caller supplies the selection state and two
 * callbacks. Tapping a selector reports its group index, 0 or 1, and tapping reset calls
 * onResetClicked. Positions are set from right to left: the second selector links to the reset box
 * or the parent end, and the first selector links to the second. The heading and the reset box are
 * centred vertically on the first selector.
 */
package com.velvetia.android.component.category.options.tablet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.velvetia.android.R
import com.velvetia.android.component.category.options.CategoryOptionSelector
import com.velvetia.android.component.category.options.CategoryOptionState
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title2TextStyle

/**
 * Holds no state of its own: it reads categoryOptionState on each recomposition and passes every
 * tap back through the callbacks.
 */
@Composable
fun TabletTwoCategoryOption(
    modifier: Modifier = Modifier,
    categoryTitle: String,
    showLogo: Boolean,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: (groupIndex: Int) -> Unit,
) {
    Column(modifier = modifier) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // All four references are created even when resetRef is never attached, because
            // destructuring takes a fixed count.
            val (titleRef, option1Ref, option2Ref, resetRef) = createRefs()

            // When the heading is an image, categoryTitle becomes its content description, so the
            // title text still reaches accessibility services.
            if (showLogo) {
                Image(
                    painter = rememberAsyncImagePainter(model = R.drawable.ic_kocowa_logo),
                    contentDescription = categoryTitle,
                    modifier = Modifier
                        .columnedWidth(2)
                        .aspectRatio(6.25f)
                        .constrainAs(titleRef) {
                            start.linkTo(parent.start)
                            top.linkTo(option1Ref.top)
                            bottom.linkTo(option1Ref.bottom)
                        })
            } else {
                Text(
                    text = categoryTitle,
                    color = ODKColors.gray100,
                    style = ODKTextStyleBody2.regular,
                    modifier = Modifier.constrainAs(titleRef) {
                        start.linkTo(parent.start)
                        // Ending 8dp before the first selector, together with fillToConstraints,
                        // keeps a long title within the space that is left instead of running
                        // under the selectors.
                        end.linkTo(option1Ref.start, 8.dp)
                        top.linkTo(option1Ref.top)
                        bottom.linkTo(option1Ref.bottom)
                        width = Dimension.fillToConstraints
                    })
            }

            CategoryOptionSelector(
                Modifier
                    .columnedWidth(3)
                    .constrainAs(option1Ref) {
                        // Only a horizontal link is set here, so this selector's horizontal place
                        // follows the second selector, and it has no vertical constraint.
                        end.linkTo(option2Ref.start, 8.dp)
                    }
                    .clickable { onSelectorClicked.invoke(0) },
                categoryOptionState.availableSlugAt(0),
                categoryOptionState.selectedItemAt(0).title,
                categoryOptionState.isFullyAvailable(),
            )

            CategoryOptionSelector(
                Modifier
                    .columnedWidth(3)
                    .constrainAs(option2Ref) {
                        // Without reset, the second selector sits against the parent end. With
                        // reset, a 16dp gap is left before the reset box.
                        if (showReset)
                            end.linkTo(resetRef.start, 16.dp)
                        else
                            end.linkTo(parent.end)
                    }
                    .clickable { onSelectorClicked.invoke(1) },
                categoryOptionState.availableSlugAt(1),
                categoryOptionState.selectedItemAt(1).title,
                categoryOptionState.isFullyAvailable(),
            )

            if (showReset) Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .clickable(onClick = onResetClicked)
                    .constrainAs(resetRef) {
                        end.linkTo(parent.end)
                        top.linkTo(option1Ref.top)
                        bottom.linkTo(option1Ref.bottom)
                        // Stretching from the first selector's top to its bottom makes the whole
                        // box a tap target as tall as the selector, not just the text.
                        height = Dimension.fillToConstraints
                    }
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_reset),
                    color = ODKColors.gray100,
                    style = Title2TextStyle.regular,
                )
            }
        }
    }
}
