/*
 * Renders an overlay of player options that slides up from the bottom and shows a title over rows
 * you can tap, in a phone layout or a tablet layout. PlayerOptionsMenu picks the layout from
 * isMobile. Phones go through MobilePlayerOptionsMenu, MobilePlayerOptionsList and
 * PlayerOptionsMultiColumnList; tablets go through TabletPlayerOptionsMenu,
 * TabletPlayerOptionsList and PlayerOptionsRowList, and both paths end in PlayerOptionsRow. Both
 * layouts draw a translucent backdrop and a close button that calls onClickClose. The rows share
 * state only through each model's selected flag: a row reads it to style itself, and the row's
 * click handler is the only code here that writes it, always with true.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.model.PlayerOptionsItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import kotlin.math.roundToInt

/**
 * Places the title above the option grid inside a Box, so the caller's modifier decides where the
 * whole block sits; MobilePlayerOptionsMenu centers it.
 */
@Composable
fun MobilePlayerOptionsList(
    modifier: Modifier,
    title: String,
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (PlayerOptionsItemModel) -> Unit
) {
    Box(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                title,
                color = ODKColors.gray100,
                style = Title3TextStyle.bold
            )
            PlayerOptionsMultiColumnList(
                playerOptionsItemModels,
                onOptionSelected
            )
        }
    }
}

/**
 * Phone layout: a translucent backdrop that fills the screen, a close button at its top end and
 * the option list centered in it.
 */
@Composable
fun MobilePlayerOptionsMenu(
    title: String,
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (PlayerOptionsItemModel) -> Unit,
    onClickClose: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(ODKColors.blackTranslucent)
            .fillMaxSize()
    ) {
        // Padding comes before clickable, so the 24 dp and 32 dp offsets lie outside the touch
        // area. The inner 8 dp padding lies inside it and turns the 24 dp icon into a 40 dp
        // target.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 24.dp,
                    end = 32.dp
                )
                .clickable(onClick = { onClickClose() })
        ) {
            Box(modifier = Modifier.padding(8.dp)) {
                Image(
                    painterResource(R.drawable.ic_close),
                    contentDescription = stringResource(R.string.common_mobile_close),
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        MobilePlayerOptionsList(
            modifier = Modifier.align(Alignment.Center),
            title,
            playerOptionsItemModels,
            onOptionSelected
        )

    }

}

/**
 * Entry point for the menu. visible drives AnimatedVisibility, so the content stays composed while
 * the 500 ms linear exit runs. Each slide offset equals the content's own height, which starts or
 * ends it exactly one height below its resting place.
 */
@Composable
fun PlayerOptionsMenu(
    modifier: Modifier = Modifier,
    visible: Boolean,
    isMobile: Boolean,
    title: String,
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (playerOptionsItemModel: PlayerOptionsItemModel) -> Unit,
    onClickClose: () -> Unit
) {
    // the menu slides in from and out to the bottom edge
    androidx.compose.animation.AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideIn(
            animationSpec = tween(500, easing = LinearEasing),
            initialOffset = { fullSize -> IntOffset(x = 0, y = fullSize.height) }
        ),
        exit = slideOut(
            animationSpec = tween(500, easing = LinearEasing),
            targetOffset = { fullSize -> IntOffset(x = 0, y = fullSize.height) }
        ),

        ) {
        // Both branches get the same title, items and callbacks; only the arrangement differs.
        when {
            isMobile -> {
                MobilePlayerOptionsMenu(
                    title,
                    playerOptionsItemModels,
                    onOptionSelected,
                    onClickClose
                )
            }
            else -> {
                TabletPlayerOptionsMenu(
                    title,
                    playerOptionsItemModels,
                    onOptionSelected,
                    onClickClose
                )
            }
        }
    }

}

/**
 * Lays the options out in vertical columns: one column for small lists, otherwise two columns side
 * by side.
 */
@Composable
fun PlayerOptionsMultiColumnList(
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (playerOptionsItemModel: PlayerOptionsItemModel) -> Unit
) {
    // roundToInt rounds halves up, so this is the ceiling of half the size. With 7 items it gives
    // 3.5 rounded to 4, and chunked yields [4, 3]. With 6 it gives 3, and chunked yields [3, 3]. A
    // chunk size of ceil(n/2) always produces exactly two lists.
    val columnLength = (playerOptionsItemModels.size / 2.0).roundToInt()
    // Fewer than 6 items stay in one column. Only at 6 or more is the list chunked, so columnLength is at
    // least 3 whenever chunked runs, and chunked never gets a size of zero.
    val columns = if (playerOptionsItemModels.size < 6) {
        // An empty list still becomes one empty column, so the Row renders with nothing in it.
        listOf(playerOptionsItemModels)
    } else {
        playerOptionsItemModels.chunked(columnLength)
    }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The first column sits flush at the start, and every later column gets 200 dp of start
        // padding. With two columns at most, only the second column gets it.
        for (i in 0 until columns.size) {
            val start = when {
                i == 0 -> 0.dp
                else -> {
                    200.dp
                }
            }
            Column(modifier = Modifier.padding(start = start)) {
                for (playerOptionsItemModel in columns[i]) {
                    PlayerOptionsRow(
                        onOptionSelected = onOptionSelected,
                        item = playerOptionsItemModel
                    )

                }
            }
        }
    }
}


/**
 * One option as a tappable row 56 dp high: a check icon followed by the label, styled by
 * item.selected.
 */
@Composable
private fun PlayerOptionsRow(
    modifier: Modifier = Modifier,
    onOptionSelected: (playerOptionsItemModel: PlayerOptionsItemModel) -> Unit,
    item: PlayerOptionsItemModel
) {
    // The model is marked selected before the callback runs, so onOptionSelected already receives
    // the item with selected set to true.
    Row(
        modifier = modifier
            .height(56.dp)
            .clickable(onClick = {
                item.selected = true
                onOptionSelected(item)
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unselected rows still draw the check icon, at alpha 0, so it keeps its space. Labels in
        // selected and unselected rows therefore start at the same offset.
        when {
            item.selected -> {
                Image(
                    painterResource(R.drawable.ic_check),
                    contentDescription = item.label,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
            else -> {
                Image(
                    painterResource(R.drawable.ic_check),
                    contentDescription = item.label,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .alpha(0F)
                )
            }
        }
        // A selected item gets the light gray100 text color and a bold style; any other item gets
        // the dimmer gray400 and a regular weight.
        val color = when {
            item.selected -> ODKColors.gray100
            else -> ODKColors.gray400
        }

        val style = when {
            item.selected -> ODKTextStyleBody2.bold
            else -> ODKTextStyleBody2.regular
        }
        // The label is capped at one line and ends in an ellipsis, so a long label is cut off
        // rather than growing past the 56 dp row height.
        Text(
            text = item.label,
            modifier = Modifier.padding(start = 10.dp, end = 8.dp),
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style
        )
    }

}


/**
 * Tablet version of the list: the title above a single horizontal row, placed at the bottom center
 * with 64 dp of padding at the sides and bottom.
 */
@Composable
fun TabletPlayerOptionsList(
    modifier: Modifier,
    title: String,
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (playerOptionsItemModels: PlayerOptionsItemModel) -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
    ) {

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(
                    start = 64.dp,
                    end = 64.dp,
                    bottom = 64.dp
                ),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                title,
                color = ODKColors.gray100,
                style = Title3TextStyle.bold
            )
            PlayerOptionsRowList(
                playerOptionsItemModels,
                onOptionSelected
            )
        }

    }
}


/**
 * Puts every option in one row across the full width, with no wrapping and no columns.
 */
@Composable
fun PlayerOptionsRowList(
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (playerOptionsItemModels: PlayerOptionsItemModel) -> Unit
) {
    // With 3 or fewer items, the rows are packed from the start and each gets a 100 dp end padding
    // as its gap. With 4 or more, SpaceBetween spreads them with no extra padding, so the first
    // sits at the start and the last at the end edge.
    val spaceBetween = when {
        playerOptionsItemModels.size <= 3 -> {
            Arrangement.Start
        }
        else -> {
            Arrangement.SpaceBetween
        }
    }
    val padding = when {
        playerOptionsItemModels.size <= 3 -> {
            Modifier.padding(end = 100.dp)
        }
        else -> {
            Modifier
        }
    }

    // The 10 dp start inset applies to the whole row, whichever arrangement was chosen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp),
        horizontalArrangement = spaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        for (playerOptionsItemModel in playerOptionsItemModels) {
            PlayerOptionsRow(
                modifier = padding,
                onOptionSelected = onOptionSelected,
                item = playerOptionsItemModel
            )
        }
    }
}

/**
 * Tablet layout: a translucent Box with no size modifier of its own, holding a full-width 207 dp
 * band aligned to its bottom. The band contains the close button and the option list.
 */
@Composable
fun TabletPlayerOptionsMenu(
    title: String,
    playerOptionsItemModels: List<PlayerOptionsItemModel>,
    onOptionSelected: (playerOptionsItemModels: PlayerOptionsItemModel) -> Unit,
    onClickClose: () -> Unit
) {
    Box(
        modifier = Modifier
            .background(ODKColors.blackTranslucent)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(207.dp)
                .align(Alignment.BottomCenter)
        ) {
            // Built the same way as the phone close button: the outer padding is not tappable, and
            // the inner 8 dp padding enlarges the touch target around the 24 dp icon.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 24.dp, end = 32.dp)
                    .clickable(onClick = { onClickClose() })
            ) {
                Box(modifier = Modifier.padding(8.dp)) {
                    Image(
                        painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.common_mobile_close),
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            // The list is aligned to the bottom of the 207 dp band, and its own 64 dp bottom
            // padding lifts the text above that edge.
            TabletPlayerOptionsList(
                modifier = Modifier.align(Alignment.BottomCenter),
                title = title,
                playerOptionsItemModels,
                onOptionSelected
            )
        }
    }
}
