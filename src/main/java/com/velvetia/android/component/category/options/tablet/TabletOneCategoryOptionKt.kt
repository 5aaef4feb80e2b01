/*
 * Draws one horizontal row for a category option on tablets, built inside a ConstraintLayout. The
 * selector anchors the row: it sits at the right edge, or 16dp before the reset label when one is
 * shown. The title (a logo image or plain text) spans from the left edge to 8dp before the
 * selector and is centred vertically on it. Clicks on the selector and on the reset label go only
 * to the callbacks supplied by the caller. The selector's content comes from the first slot of the
 * given state.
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

@Composable
fun TabletOneCategoryOption(
    modifier: Modifier = Modifier,
    categoryTitle: String,
    showLogo: Boolean,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: () -> Unit,
) {
    Column(modifier = modifier) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // All three references are created on every composition, but the reset reference is
            // given constraints only when showReset is true.
            val (title, checkbox, reset) = createRefs()
            if (showLogo) {
                Image(
                    painter = rememberAsyncImagePainter(model = R.drawable.ic_kocowa_logo),
                    contentDescription = categoryTitle,
                    modifier = Modifier
                        .columnedWidth(2)
                        .aspectRatio(6.25f)
                        .constrainAs(title) {
                            start.linkTo(parent.start)
                            end.linkTo(checkbox.start, 8.dp)
                            top.linkTo(checkbox.top)
                            bottom.linkTo(checkbox.bottom)
                            // Because the logo's width is set by columnedWidth rather than by its
                            // constraints, a zero bias keeps it against the start when it is
                            // narrower than the gap before the selector.
                            horizontalBias = 0f
                        }
                )
            } else {
                Text(
                    text = categoryTitle,
                    style = Title2TextStyle.regular,
                    color = ODKColors.gray100,
                    modifier = Modifier
                        .constrainAs(title) {
                            start.linkTo(parent.start)
                            end.linkTo(checkbox.start, 8.dp)
                            top.linkTo(checkbox.top)
                            bottom.linkTo(checkbox.bottom)
                            // The text takes exactly the width between the parent start and 8dp
                            // before the selector, so a long title is held in that space rather
                            // than running under the selector.
                            width = Dimension.fillToConstraints
                        }
                )
            }
            CategoryOptionSelector(
                Modifier
                    .columnedWidth(3)
                    .constrainAs(checkbox) {
                        // Only the end edge is constrained here, so whether the reset label is
                        // shown decides where the selector sits horizontally.
                        if (showReset) {
                            end.linkTo(reset.start, 16.dp)
                        } else {
                            end.linkTo(parent.end)
                        }
                    }
                    .clickable {
                        onSelectorClicked()
                    },
                categoryOptionState.availableSlugAt(0),
                categoryOptionState.selectedItemAt(0).title,
                categoryOptionState.isFullyAvailable(),
            )
            if (showReset) {
                Box(
                    contentAlignment = Alignment.CenterEnd,
                    modifier = Modifier
                        .clickable {
                            onResetClicked()
                        }
                        .constrainAs(reset) {
                            end.linkTo(parent.end)
                            top.linkTo(checkbox.top)
                            bottom.linkTo(checkbox.bottom)
                            // Stretching the box to the selector's height, together with CenterEnd
                            // alignment, centres the label vertically and makes the full row
                            // height clickable for reset.
                            height = Dimension.fillToConstraints
                        },
                ) {
                    Text(
                        text = stringResource(id = R.string.common_mobile_reset),
                        color = ODKColors.gray100,
                        style = ODKTextStyleBody2.regular,
                    )
                }
            }
        }
    }
}
