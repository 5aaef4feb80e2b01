/*
 * Shows a modal dialog telling the user that content is for premium members, offering close,
 * upgrade and, optionally, sign-in actions. The layout depends on the size flags: compact screens
 * get a full-screen container with the card pinned to the bottom, and larger screens get a
 * centered card whose width comes from columnedWidth. Each action calls onDismiss first and then
 * its own callback, and the upgrade action also logs an analytics event. The title is one
 * annotated string in which the premium word is painted with a gradient brush.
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
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.melleto.networkservice.model.Language
import com.velvetia.android.R
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.Poppins14TextStyle
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.ODKColors.white as ButtonText
import com.velvetia.android.ui.theme.ODKColors.gray900 as DialogBackground
import com.velvetia.android.ui.theme.ODKColors.green500 as IconAccent
import com.velvetia.android.ui.theme.ODKColors.gray100 as TextPrimary
import com.velvetia.android.ui.theme.ODKColors.gray400 as TextSecondary
import com.velvetia.android.util.analytics.AnalyticsTracker

import java.util.Locale

/**
 * isCompact is checked before isTablet, so a compact screen always gets the bottom layout whatever
 * isTablet says. All callbacks default to no-ops, and the composable only reports dismissal, so
 * the caller must stop composing the dialog in onDismiss to actually close it.
 */
@Composable
fun PremiumMemberOnlyCustomDialog(
    isCompact: Boolean,
    isTablet: Boolean = false,
    showAlreadySubscribed: Boolean = false,
    onUpgradeClick: () -> Unit = {},
    onSignInClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // With the platform default width turned off, the Box modifiers below alone decide the width,
    // which lets fillMaxSize span the whole screen on compact layouts.
    val properties = DialogProperties(
        usePlatformDefaultWidth = false
    )

    // Back presses and taps outside the window (the DialogProperties defaults) go to onDismiss as
    // well, just like the close icon.
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties
    ) {
        // The width is chosen per screen class: the whole screen when compact, columnedWidth(4) on
        // tablets and columnedWidth(6) otherwise. The non-compact cases wrap their height around
        // the 443 dp card and center it.
        Box(
            modifier = if (isCompact) {
                Modifier.fillMaxSize()
            } else if (isTablet) {
                Modifier.columnedWidth(4).wrapContentHeight()
            } else {
                Modifier.columnedWidth(6).wrapContentHeight()
            },
            contentAlignment = if (isCompact) Alignment.BottomCenter else Alignment.Center
        ) {
            // On compact screens the dialog sits at the bottom, so its lower corners stay square
            Box(
                modifier = (if (isCompact) Modifier.heightIn(min = 433.dp) else Modifier.height(443.dp))
                    .clip(
                        RoundedCornerShape(
                            topStart = 40.dp,
                            topEnd = 40.dp,
                            bottomEnd = if (isCompact) 0.dp else 40.dp,
                            bottomStart = if (isCompact) 0.dp else 40.dp
                        )
                    )
                    .background(DialogBackground)
                    .paint(
                        painter = painterResource(R.drawable.premium_content_block_background),
                        contentScale = ContentScale.Crop,
                        alpha = 0.2f
                    )
            ) {
                // The bottom padding is 88 dp on compact screens and 40 dp otherwise. Vertical
                // scrolling keeps every row reachable when the text is longer than the fixed 443
                // dp card or the compact minimum of 433 dp.
                Column(
                    modifier = Modifier
                        .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = (if (isCompact) 88 else 40).dp)
                        .wrapContentSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The full-width box exists only to push the close button to the end edge.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // Because clickable comes before padding, the 8 dp padding is part of the
                        // touch area, so the tap target is larger than the icon.
                        Box(
                            modifier = Modifier
                                .clickable { onDismiss() }
                                .padding(8.dp)
                        ) {
                            // The icon is 28 dp on compact screens and 36 dp otherwise, and its
                            // description comes from a string resource.
                            Icon(
                                painter = painterResource(R.drawable.ic_close),
                                contentDescription = stringResource(R.string.common_mobile_close),
                                modifier = Modifier.size(if (isCompact) 28.dp else 36.dp),
                                tint = TextPrimary
                            )
                        }
                    }

                    // Title with the "premium" word painted in a gradient
                    val title = buildAnnotatedString {
                        // The brush applies only to the span covering the premium word, and it
                        // overrides the solid color of the base style there.
                        val gradient = Brush.horizontalGradient(listOf(Color(0xFF67FA78), Color(0xFF06C872)))
                        val premium = stringResource(R.string.account_mobile_premium)
                        val gradientStyle = Title2TextStyle.bold.toSpanStyle()
                        // The premium word is passed in as a format argument, so the title text is
                        // expected to contain it verbatim.
                        val titleText = stringResource(R.string.account_mobile_content_title, premium)
                        val baseStyle = Title2TextStyle.bold.toSpanStyle()
                        // The span range is start-inclusive and end-exclusive. For example, a
                        // 7-character premium word found at index 9 gives start 9 and end 16.
                        val start = titleText.indexOf(premium)
                        val end = premium.length + start
                        // The whole title is appended with the base color first, so the gradient
                        // added next is layered over an already styled range.
                        withStyle(baseStyle.copy(color = TextPrimary)) {
                            append(titleText)
                        }
                        // addStyle runs after append because its indices must point into text that
                        // is already in the builder.
                        addStyle(gradientStyle.copy(brush = gradient), start, end)
                    }
                    // No style argument is passed here, so the span styles built above fully
                    // decide how the title looks.
                    Text(text = title)

                    Spacer(Modifier.size(8.dp))

                    Text(
                        text = stringResource(R.string.account_mobile_premium_content_msg),
                        color = TextPrimary,
                        style = ODKTextStyleBody1.regular
                    )

                    Spacer(Modifier.size(24.dp))

                    // This is the first of three benefit rows that differ only in their string
                    // resource. They use the same accent-tinted icon and an 8 dp gap between icon
                    // and text.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_subscription),
                            contentDescription = "subscription icon",
                            modifier = Modifier.size(18.dp),
                            tint = IconAccent
                        )
                        Spacer(Modifier.size(8.dp))
                        Text(
                            text = stringResource(R.string.subscription_mobile_no_video_ads),
                            color = TextPrimary,
                            style = ODKTextStyleBody1.regular
                        )
                    }

                    // The rows are only 2 dp apart so they read as one list.
                    Spacer(Modifier.size(2.dp))

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_subscription),
                            contentDescription = "subscription icon",
                            modifier = Modifier.size(18.dp),
                            tint = IconAccent
                        )
                        Spacer(Modifier.size(8.dp))
                        Text(
                            text = stringResource(R.string.subscription_mobile_upgrade_your_plan_for_msg_02),
                            color = TextPrimary,
                            style = ODKTextStyleBody1.regular
                        )
                    }

                    Spacer(Modifier.size(2.dp))

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_subscription),
                            contentDescription = "subscription icon",
                            modifier = Modifier.size(18.dp),
                            tint = IconAccent
                        )
                        Spacer(Modifier.size(8.dp))
                        Text(
                            text = stringResource(R.string.subscription_mobile_upgrade_your_plan_for_msg_05),
                            color = TextPrimary,
                            style = ODKTextStyleBody1.regular
                        )
                    }

                    Spacer(Modifier.size(24.dp))

                    val upgradeText = buildAnnotatedString {
                        // Compact screens always use Body2 bold. Larger screens use Poppins14 bold
                        // only when the default locale's language equals Language.EN.value, and
                        // Body2 bold for any other language. The locale is read while composing.
                        val style = if (isCompact) {
                            ODKTextStyleBody2.bold.toSpanStyle()
                        } else if (Locale.getDefault().language == Language.EN.value) {
                            Poppins14TextStyle.bold.toSpanStyle()
                        } else {
                            ODKTextStyleBody2.bold.toSpanStyle()
                        }
                        withStyle(style) {
                            append(stringResource(R.string.account_mobile_upgrade_to_watch))
                        }
                    }
                    // The button background runs through three stops along a linear gradient and
                    // is clipped to the small shape.
                    val upgradeGradient = Brush.linearGradient(
                        listOf(Color(0xFF06C972), Color(0xFF1C9D7C), Color(0xFF288782))
                    )

                    // The button is a fixed 48 dp tall with its label centered, and the whole
                    // gradient area can be clicked.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                            .background(upgradeGradient, Odk2Shapes.shapes.small)
                            .clickable {
                                // The order is dismiss, then upgrade, then log. The log passes
                                // upgradeText.text, the plain localized label with no styling, as
                                // the item text.
                                onDismiss()
                                onUpgradeClick()
                                AnalyticsTracker.logLandingEvent("clickCTA", "cta", itemText = upgradeText.text)
                            },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The 5 dp top padding moves the label slightly below the exact vertical
                        // center.
                        Text(
                            text = upgradeText,
                            modifier = Modifier.padding(top = 5.dp),
                            color = ButtonText
                        )
                    }

                    // The sign-in prompt appears only when the caller sets showAlreadySubscribed,
                    // and its 24 dp spacer is skipped along with it.
                    if (showAlreadySubscribed) {
                        Spacer(Modifier.size(24.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The 8 dp vertical padding matches the padding of the clickable
                            // sign-in box, so both texts line up on one baseline row.
                            Box(modifier = Modifier.padding(vertical = 8.dp)) {
                                Text(
                                    text = stringResource(R.string.account_mobile_already_subscribed),
                                    color = TextSecondary,
                                    style = ODKTextStyleBody2.regular
                                )
                            }
                            // As with the other actions, the dialog is dismissed before
                            // onSignInClick runs. The padding sits inside clickable, so the whole
                            // padded area responds to taps.
                            Box(
                                modifier = Modifier
                                    .clickable {
                                        onDismiss()
                                        onSignInClick()
                                    }
                                    .padding(8.dp)
                            ) {
                                Text(
                                    text = stringResource(R.string.common_mobile_sign_in),
                                    color = TextPrimary,
                                    style = ODKTextStyleBody2.bold
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
