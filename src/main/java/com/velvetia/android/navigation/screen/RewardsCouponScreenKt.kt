/*
 * Shows a reward coupon. On first composition it either redeems the program or loads an existing
 * redemption. It then starts a countdown from the redemption's expiry and draws the barcode, the
 * member id and a time-left notice. RewardsCouponScreen collects the view model's redemption,
 * remaining-seconds, error and use-result flows, and keeps a local isAwesome flag that switches
 * the title, message, stamp overlay and button action to the redeemed state.
 * RewardsCouponComponent gets only plain values and callbacks, so every model call stays in
 * RewardsCouponScreen. A displayable error opens a popup whose confirm and dismiss both clear the
 * error and close the screen.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.melleto.networkservice.response.RewardsRedemption
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.RewardsCouponViewModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.Odk2Shapes

@Composable
fun RewardsCouponScreen(
    programId: String,
    isRedeemed: Boolean,
    onCloseClick: () -> Unit,
    model: RewardsCouponViewModel = hiltViewModel()
) {
    // The profile is read only for its memberId, which becomes empty text when null.
    val userProfile by ProfileManager.userProfileFlow.collectAsState()

    val rewardsRedemption by model.redemption.collectAsState()
    val remainingSeconds by model.remainingSeconds.collectAsState()
    val dialogData by model.error.collectAsState()
    val rewardUse by model.useResult.collectAsState()
    // Held with remember, this flag becomes true when a use result for this program arrives or
    // when the countdown reaches zero. A use result for a different program sets it back to false.
    var isAwesome by remember { mutableStateOf(false) }

    // System back notifies the model before closing. The app bar close button calls onCloseClick
    // directly and skips disposeTimer.
    BackHandler {
        model.disposeTimer()
        onCloseClick()
    }

    // Keyed on rewardUse, so this reruns for each new use result. The ids are compared as strings:
    // a program id of 42 matches a programId of "42", while any other id turns the redeemed state
    // off.
    LaunchedEffect(rewardUse) {
        rewardUse?.let {
            Logger.error("RewardsCouponScreen", "rewardUse.program.toString() = [${it.program.id}] programId[${programId}]")
            isAwesome = it.program.id.toString() == programId
        }
    }

    // Reruns on every change of remainingSeconds, but only exactly zero switches to the redeemed
    // state. A negative value leaves isAwesome as it is.
    LaunchedEffect(remainingSeconds) {
        if (remainingSeconds == 0) {
            isAwesome = true
        }
    }

    // Keyed on Unit, so this runs once each time the screen enters composition. isRedeemed decides
    // between redeeming now (redeemReward) and fetching the existing redemption
    // (requestRedemption), both for the same programId.
    LaunchedEffect(Unit) {
        if (!isRedeemed) {
            model.redeemReward(programId)
        }  else {
            model.requestRedemption(programId)
        }
    }

    // Each new non-null redemption restarts the timer from the seconds secondsUntil derives from
    // its expiredAt. A refreshed redemption therefore resets the countdown, while null leaves the
    // timer untouched.
    LaunchedEffect(rewardsRedemption) {
        rewardsRedemption?.let {
            val timeLeft = model.secondsUntil(it.expiredAt)
            Logger.error("RewardsCouponScreen", "time left [${timeLeft}] [${it.expiredAt}]")
            model.startTimer(timeLeft)
        }
    }

    // The popup is drawn in addition to the screen content, which is still composed below it.
    if (dialogData.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = dialogData,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                model.clearError()
                onCloseClick()
            },
            onDismissClick = {
                model.clearError()
                onCloseClick()
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ODKColors.surfaceVariant)
    ) {
        // The title follows isAwesome, switching between the redeemed title and the coupon code
        // title.
        AppBar(
            Modifier.background(color = ODKColors.surfaceVariant),
            title = stringResource(
                if (isAwesome) R.string.rewards_mobile_awesome_title else R.string.rewards_mobile_coupon_code
            ),
            onBackClick = onCloseClick
        )
        Spacer(modifier = Modifier.size(16.dp))
        // A negative remainingSeconds hides the whole coupon body and leaves only the app bar. At
        // exactly zero the body is still shown, but the member id and the time-left notice are
        // hidden.
        if (remainingSeconds >= 0) RewardsCouponComponent(
            memberId = userProfile.memberId.orEmpty(),
            redemption = rewardsRedemption,
            expiryText = model.formatDuration(remainingSeconds),
            isAwesome = isAwesome,
            remainingSeconds = remainingSeconds,
            onRedeemClick = { model.useReward(programId) },
            onCloseClick = onCloseClick
        )
    }
}
/**
 * The title row spans the full width and centres its text. The 48dp close target is laid over it
 * at the end through the outer Box's CenterEnd alignment, so the title stays centred on the bar
 * whatever the button's size. indication = null drops the press ripple.
 */
@Composable
private fun AppBar(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                style = Title3TextStyle.bold,
                textAlign = TextAlign.Center,
                color = ODKColors.gray950
            )
        }
        Box(
            modifier = Modifier
                .size(48.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { onBackClick() }
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "Back Button",
                tint = ODKColors.gray950
            )
        }
    }
}
/**
 * Pure layout: every action goes through onRedeemClick or onCloseClick, and every value arrives
 * already computed by the screen.
 */
@Composable
private fun RewardsCouponComponent(
    memberId: String,
    redemption: RewardsRedemption?,
    expiryText: String,
    isAwesome: Boolean,
    remainingSeconds: Int,
    onRedeemClick: () -> Unit = {},
    onCloseClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(
                if (isAwesome) R.string.rewards_mobile_awesome_msg else R.string.rewards_mobile_coupon_code_instruction
            ),
            style = ODKTextStyleBody2.regular,
            color = ODKColors.gray950
        )
        Spacer(modifier = Modifier.size(16.dp))
        // The member id is shown only while the countdown is still positive.
        if (remainingSeconds > 0) {
            Text(
                text = stringResource(R.string.rewards_mobile_member_id) + ": " + memberId,
                style = ODKTextStyleBody2.bold,
                color = ODKColors.gray950
            )
            Spacer(modifier = Modifier.size(8.dp))
        }
        // The barcode area appears only once a redemption exists. Before that, the message, the
        // button and the notice still render.
        redemption?.let {
            Box(
                modifier = Modifier.wrapContentHeight()
            ) {
                AsyncImage(
                    model = redemption.program.barcodeUrl,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(420.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit
                )
                // The overlay is 420dp tall, the same as the image, so the dimmed layer covers the
                // barcode exactly. The stamp sits 50dp above its bottom edge.
                if (isAwesome) {
                    Box(
                        contentAlignment = Alignment.BottomCenter,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(420.dp)
                            .background(
                                color = ODKColors.gray950.copy(alpha = 0.7f)
                            )
                            .padding(
                                start = 0.dp,
                                end = 0.dp,
                                top = 0.dp,
                                bottom = 50.dp
                            )
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_redeemed_stamp),
                            contentDescription = "redeemed stamp",
                            modifier = Modifier.size(180.dp)
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.size(30.dp))
        // The label and the click action both follow isAwesome: "mark as used" calls
        // onRedeemClick, which runs useReward in the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    color = ODKColors.green500,
                    shape = Odk2Shapes.shapes.large
                )
                .clickable {
                    // In the redeemed state the button only closes the screen, so useReward
                    // cannot be sent again from here.
                    if (isAwesome) {
                        onCloseClick()
                    } else {
                        onRedeemClick()
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(
                    if (isAwesome) R.string.common_mobile_done else R.string.rewards_mobile_mark_as_used
                ),
                style = Title4TextStyle.bold,
                color = ODKColors.overlay35Black
            )
        }
        if (remainingSeconds > 0) {
            Spacer(modifier = Modifier.size(8.dp))
            // The notice is hidden at zero or below, so it only appears while time remains.
            Text(
                text = buildAnnotatedString {
                    val offerText = stringResource(
                        R.string.rewards_mobile_offer_must_be_used_within,
                        expiryText
                    )
                    // The bold white span covers the first occurrence of expiryText in the
                    // formatted string. For example, if offerText is "Use within 04:59" and
                    // expiryText is "04:59", then startIndex is 11 and endIndex is 16, so only the
                    // time is styled and the rest stays redLight.
                    val startIndex = offerText.indexOf(expiryText)
                    val endIndex = startIndex + expiryText.length
                    append(offerText)
                    addStyle(
                        style = ODKTextStyleBody2.bold.toSpanStyle()
                            .copy(color = ODKColors.white),
                        start = startIndex,
                        end = endIndex
                    )
                },
                style = ODKTextStyleBody2.regular,
                textAlign = TextAlign.Center,
                color = ODKColors.redLight
            )
        }
    }
}
