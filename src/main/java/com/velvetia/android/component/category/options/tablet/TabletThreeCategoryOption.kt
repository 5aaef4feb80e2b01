/*
 * Renders a tablet category filter block. At the top is a header that shows either a logo image or
 * the category title, with an optional reset label at its end. Below it is a row of three option
 * selectors. The header uses ConstraintLayout, so the logo or title is bounded by the reset label
 * when one is shown and by the parent end otherwise. Each selector reads one fixed slot (0, 1 or
 * 2) of CategoryOptionState and reports that same index through onSelectorClicked. The caller owns
 * the state and decides what a click or reset does.
 */
package com.velvetia.android.component.category.options.tablet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
fun TabletThreeCategoryOption(
    modifier: Modifier = Modifier,
    categoryTitle: String,
    showLogo: Boolean,
    showReset: Boolean,
    categoryOptionState: CategoryOptionState,
    onResetClicked: () -> Unit,
    onSelectorClicked: (position: Int) -> Unit
) {
    Column(
        modifier = modifier
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // Both references are always created, but constraints link to reset only when
            // showReset is true, so a hidden reset label is never used as an anchor.
            val (logo_title, reset) = createRefs()
            if (showLogo)
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_kocowa_logo),
                    contentDescription = categoryTitle,
                    modifier = Modifier
                        .columnedWidth(2)
                        .aspectRatio(6.25f)
                        .constrainAs(logo_title) {
                            start.linkTo(parent.start)
                            if (showReset)
                                end.linkTo(reset.start, margin = 16.dp)
                            else
                                end.linkTo(parent.end)
                            // The logo has a fixed width of two columns inside a wider span, so a
                            // bias of 0 pins it to the start instead of the default centred
                            // position.
                            horizontalBias = 0f
                        }
                )
            else
                Text(
                    text = categoryTitle,
                    style = Title2TextStyle.regular,
                    color = ODKColors.white,
                    modifier = Modifier
                        .constrainAs(logo_title) {
                            start.linkTo(parent.start)
                            if (showReset)
                                end.linkTo(reset.start, margin = 16.dp)
                            else
                                end.linkTo(parent.end)

                            // The title's width equals the span between its anchors, so a long
                            // title stays 16dp clear of the reset label instead of running under
                            // it.
                            width = Dimension.fillToConstraints
                        }
                )
            if (showReset)
                Box(
                    contentAlignment = Alignment.CenterEnd,
                    modifier = Modifier
                        .clickable { onResetClicked() }
                        .constrainAs(reset) {
                            // The reset box copies the header element's top and bottom, so its tap
                            // area is as tall as the logo or title; CenterEnd keeps the label
                            // right-aligned and vertically centred.
                            end.linkTo(parent.end)
                            top.linkTo(logo_title.top)
                            bottom.linkTo(logo_title.bottom)

                            height = Dimension.fillToConstraints
                        }
                ) {
                    Text(
                        text = stringResource(R.string.common_mobile_reset),
                        style = ODKTextStyleBody2.regular,
                        color = ODKColors.white
                    )
                }
        }
        // This fixed 16dp gap separates the header from the selector row.
        Spacer(modifier = Modifier.size(16.dp))
        // Each of the three selectors is four columns wide, and SpaceAround spreads any leftover
        // width evenly around them inside the fixed 48dp-high row.
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            // The title and subtitle come from position 0 of the state, and the same index is
            // passed to the click callback. All three selectors share one showArrow value taken
            // from isFullyAvailable().
            CategoryOptionSelector(
                title = categoryOptionState.availableSlugAt(0),
                subtitle = categoryOptionState.selectedItemAt(0).title,
                showArrow = categoryOptionState.isFullyAvailable(),
                modifier = Modifier.columnedWidth(4).clickable { onSelectorClicked(0) }
            )

            // This selector reads position 1 and reports index 1 when clicked.
            CategoryOptionSelector(
                title = categoryOptionState.availableSlugAt(1),
                subtitle = categoryOptionState.selectedItemAt(1).title,
                showArrow = categoryOptionState.isFullyAvailable(),
                modifier = Modifier.columnedWidth(4).clickable { onSelectorClicked(1) }
            )

            // This selector reads position 2 and reports index 2 when clicked.
            CategoryOptionSelector(
                title = categoryOptionState.availableSlugAt(2),
                subtitle = categoryOptionState.selectedItemAt(2).title,
                showArrow = categoryOptionState.isFullyAvailable(),
                modifier = Modifier.columnedWidth(4).clickable { onSelectorClicked(2) }
            )
        }
    }
}
