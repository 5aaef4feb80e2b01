/*
 * Shows an anonymous viewer a dialog saying content is free for a limited time, with a button to
 * watch with a free account and a link to sign in. One composable picks a layout from isCompact
 * and isTablet. It then draws a dark panel with a faint cropped background image. On that panel a
 * scrolling column stacks a close button, a title with a highlighted label, two lines of copy, the
 * main button and the sign-in row. Each action calls onClose first and then its own callback, so
 * the caller can tear the dialog down before moving on. All three callbacks default to doing
 * nothing.
 */
package com.velvetia.android.component.customdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.velvetia.android.R
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * Renders the dialog with no state of its own: whether it shows is up to the caller, who must stop
 * composing it once onClose fires.
 */
@Composable
fun AnonymousCustomerBlockDialog(
    isCompact: Boolean,
    isTablet: Boolean,
    onSignIn: () -> Unit = {},
    onWatchFree: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    // With usePlatformDefaultWidth off, the platform no longer caps the window width, so
    // fillMaxSize and columnedWidth below decide the size. A back press or an outside tap reaches
    // onClose through onDismissRequest.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // When compact, the dialog fills the screen and shows as a bottom sheet. Otherwise it is a
        // centered card 4 columns wide on tablet or 6 otherwise, sized to its content.
        val modifier = when {
            // isCompact is checked first, so a compact tablet still gets the full-screen bottom
            // sheet rather than the 4-column card.
            isCompact -> Modifier
                .fillMaxSize()
            isTablet -> Modifier
                .columnedWidth(4)
                .wrapContentHeight()
            else -> Modifier
                .columnedWidth(6)
                .wrapContentHeight()
        }
        // In compact mode this outer box fills the screen, and BottomCenter pushes the sheet to
        // the bottom edge; otherwise the card is centered in its own wrapped size.
        Box(
            contentAlignment =  if (isCompact) Alignment.BottomCenter else Alignment.Center,
            modifier = modifier
        ) {
            // The compact sheet is at least 386dp tall and can grow, with square bottom corners so it
            // sits flush at the bottom. The card is a fixed 366dp with all corners rounded.
            Box(
                modifier = (
                        if (isCompact) Modifier.heightIn(min = 386.dp)
                        else Modifier.height(366.dp)
                        )
                    .clip(
                        RoundedCornerShape(
                            topStart = 40.dp,
                            topEnd = 40.dp,
                            bottomStart = if (isCompact) 0.dp else 40.dp,
                            bottomEnd = if (isCompact) 0.dp else 40.dp
                        )
                    )
                    .background(ODKColors.gray950)
                    .paint(
                        painter = painterResource(R.drawable.free_content_block_background),
                        contentScale = ContentScale.Crop,
                        alpha = 0.2f
                    )
            ) {
                // Padding is applied before verticalScroll, so it stays fixed around the scrolling
                // area. The extra 88dp bottom padding in compact mode keeps the sign-in row well
                // above the screen edge. Scrolling lets the content stay reachable when it is
                // taller than the fixed 366dp card.
                Column(
                    modifier = Modifier
                        .padding(
                            start = 24.dp,
                            top = 16.dp,
                            end = 24.dp,
                            bottom = if (isCompact) 88.dp else 40.dp
                        )
                        .wrapContentSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A full-width box aligned to CenterEnd pins the close button to the right
                    // while the rest of the column stays start-aligned.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // clickable comes before padding, so the 8dp padding counts as part of the
                        // touch target. A 28dp icon gives a 44dp target, and a 36dp icon gives
                        // 52dp.
                        Box(
                            modifier = Modifier
                                .clickable { onClose() }
                                .padding(8.dp)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_close),
                                contentDescription = stringResource(R.string.common_mobile_close),
                                modifier = Modifier.size(
                                    if (isCompact) 28.dp
                                    else 36.dp
                                ),
                                tint = ODKColors.white
                            )
                        }
                    }

                    // The whole title uses the base color, the free label inside it the brand color
                    val title = buildAnnotatedString {
                        // The label is uppercased before it goes into the title format string, so
                        // that exact uppercased text can be found in the result afterwards.
                        val limitedTimeFree = stringResource(R.string.common_mobile_free).uppercase()
                        // highlightStyle and baseStyle come from the same bold Title2 style; only
                        // the color set on each below tells them apart.
                        val highlightStyle = Title2TextStyle.bold.toSpanStyle()
                        val text = stringResource(
                            R.string.account_mobile_limited_time_free_content_title,
                            limitedTimeFree
                        )
                        val baseStyle = Title2TextStyle.bold.toSpanStyle()
                        // Finds the first place the label occurs in the formatted title. For
                        // example, with the title "Limited time FREE content" and the label
                        // "FREE", start is 13 and end is 17.
                        val start = text.indexOf(limitedTimeFree)
                        val end = start.plus(limitedTimeFree.length)
                        // The whole title is appended in white first. The green style is then
                        // added over the label's range, so only those characters change color.
                        withStyle(baseStyle.copy(color = ODKColors.white)) {
                            append(text)
                        }
                        addStyle(
                            style = highlightStyle.copy(color = ODKColors.green500),
                            start = start,
                            end = end
                        )
                    }

                    Spacer(Modifier.size(8.dp))

                    Text(title)

                    Spacer(Modifier.size(8.dp))

                    // Body line in regular white, followed by a smaller green note that no payment
                    // is needed.
                    Text(
                        text = stringResource(R.string.sign_mobile_sign_in_to_watch_free_episode),
                        style = ODKTextStyleBody1.regular,
                        color = ODKColors.white
                    )

                    Spacer(Modifier.size(8.dp))

                    Text(
                        text = stringResource(R.string.sign_mobile_no_payment_required),
                        style = ODKTextStyleBody2.regular,
                        color = ODKColors.green300
                    )

                    Spacer(Modifier.size(24.dp))

                    // onClose runs before onWatchFree, so the dialog is asked to close before the
                    // caller moves on to the free-watch flow.
                    Button(
                        onClick = {
                            onClose()
                            onWatchFree()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = Odk2Shapes.shapes.small,
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = ODKColors.white,
                            contentColor = Color.Black
                        )
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon is 24dp in compact mode and 32dp otherwise, paired with the
                            // Title3 or Title4 label below, so the button content scales with the
                            // layout.
                            Icon(
                                painter = painterResource(R.drawable.ic_account),
                                contentDescription = "account icon",
                                modifier = Modifier.size(if (isCompact) 24.dp else 32.dp),
                                tint = ODKColors.gray950
                            )

                            Spacer(Modifier.size(4.dp))

                            // The label takes no explicit color, so it uses the button's black
                            // content color.
                            Text(
                                text = stringResource(R.string.sign_mobile_watch_with_free_account),
                                style = when {
                                    isCompact -> Title3TextStyle.bold
                                    else -> Title4TextStyle.bold
                                }
                            )
                        }
                    }

                    Spacer(Modifier.size(24.dp))

                    // The prompt and the link sit centered together on one row.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The prompt gets the same 8dp vertical padding as the link box, so the
                        // two texts line up vertically.
                        Box(
                            modifier = Modifier.padding(vertical = 8.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.sign_mobile_already_member),
                                style = Title4TextStyle.regular,
                                color = ODKColors.gray400
                            )
                        }
                        // The padding sits inside the clickable area, which widens the tap target
                        // around the short sign-in text. Tapping calls onClose and then onSignIn,
                        // in the same order as the main button.
                        Box(
                            modifier = Modifier
                                .clickable {
                                    onClose()
                                    onSignIn()
                                }
                                .padding(8.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.common_mobile_sign_in),
                                style = Title4TextStyle.bold,
                                color = ODKColors.white
                            )
                        }
                    }
                }
            }
        }
    }
}
