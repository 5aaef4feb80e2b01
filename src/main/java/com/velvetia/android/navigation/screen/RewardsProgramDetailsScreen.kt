/*
 * Shows one rewards offer that RewardsProgramViewModel loads by id. From the user's profile and
 * the offer's redemption rule, it picks exactly one call to action. A keyed effect asks the model
 * to load. The program and error flows are collected as state, together with the shared profile
 * flow from ProfileManager. Because the profile is collected, the action button changes as soon as
 * sign-in or subscription state changes. All navigation is done through the caller's lambdas, and
 * a load error ends in a popup that leads back.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.model.isSubscribedMember
import com.melleto.networkservice.response.RedemptionRule
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.RewardsProgramViewModel

/**
 * Details of one reward offer (RewardsProgramDetails route), missing from the tree and written from
 * its callers: the decompiled RewardsCouponRoute (argument order) and RewardsProgramViewModel.
 * The offer's redemption rule is kept: a guest must sign in or up, a non-subscriber must subscribe,
 * before the coupon opens.
 */
@Composable
fun RewardsProgramDetailsScreen(
    programId: String,
    onSignUp: () -> Unit,
    onSignIn: () -> Unit,
    onSubscribe: () -> Unit,
    openCoupon: (String) -> Unit,
    openExternalUrl: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: RewardsProgramViewModel = hiltViewModel()
) {
    val program = model.program.collectAsState().value
    val error = model.error.collectAsState().value
    val profile = ProfileManager.userProfileFlow.collectAsState().value

    // The effect is keyed on programId. It runs when the screen enters composition and again only
    // if programId changes, so ordinary recompositions never fetch the offer again.
    LaunchedEffect(programId) { model.requestRewardProgram(programId) }

    // Confirming the popup calls clearError before onBack. The dialog only shows while
    // error.hasDisplayableContent() is true.
    if (error.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = error,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = { model.clearError(); onBack() }
        )
    }

    // The outer column is always drawn, even while the dialog is up or the offer is still loading.
    Column(modifier.fillMaxSize().background(ODKColors.gray950)) {
        // The title is empty until the program arrives, but the back button works from the start.
        TitleAppBar(title = program?.partnerName.orEmpty(), onBackClick = onBack)
        // While program is null, this return leaves only the column lambda, so the screen shows
        // just the app bar. After this line program is smart-cast to non-null for everything
        // below.
        if (program == null) return@Column
        // verticalScroll comes before padding, so the 20dp inset belongs to the scrolling content.
        // As a result it scrolls along with the content instead of framing it.
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(20.dp)) {
            AsyncImage(model = program.cardUrl, contentDescription = program.title, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
            Text(program.title, color = ODKColors.gray100, style = Title3TextStyle.bold)
            Text(program.secondaryTitle, color = ODKColors.gray400, style = ODKTextStyleBody2.regular)
            // The link is shown only when redirectUrl is not empty. The same string is shown as
            // the text and passed to openExternalUrl.
            if (program.redirectUrl.isNotEmpty()) {
                Text(
                    program.redirectUrl,
                    color = ODKColors.gray100,
                    style = ODKTextStyleBody2.regular.copy(textDecoration = TextDecoration.Underline),
                    modifier = Modifier.padding(top = 8.dp).clickable { openExternalUrl(program.redirectUrl) }
                )
            }
            Spacer(Modifier.height(24.dp))
            val guest = profile.isGuest()
            // The order of the branches matters because the guest check comes first. For example,
            // a guest looking at a SUBSCRIPTION_REQUIRED offer gets sign in and sign up, not
            // subscribe. A guest looking at a NO_RESTRICTION offer fails both checks and gets the
            // coupon button.
            when {
                guest && program.redemptionRule != RedemptionRule.NO_RESTRICTION -> {
                    // Sign in keeps the default button colours. Sign up uses gray800 with light
                    // text, so it reads as the secondary choice.
                    Button(onClick = onSignIn, Modifier.fillMaxWidth()) { Text(stringResource(R.string.common_mobile_sign_in)) }
                    Button(
                        onClick = onSignUp,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = ODKColors.gray800)
                    ) { Text(stringResource(R.string.common_mobile_sign_up), color = ODKColors.gray100) }
                }
                // This branch is reached only by non-guests, or by guests on unrestricted offers.
                // A subscription-required offer sends a non-subscriber to onSubscribe. Any other
                // case falls to the coupon button, which passes program.id as a string to
                // openCoupon.
                program.redemptionRule == RedemptionRule.SUBSCRIPTION_REQUIRED && !isSubscribedMember(profile) ->
                    Button(onClick = onSubscribe, Modifier.fillMaxWidth()) { Text(stringResource(R.string.account_mobile_subscription_title)) }
                else ->
                    Button(onClick = { openCoupon(program.id.toString()) }, Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.rewards_mobile_coupon_code))
                    }
            }
            Spacer(Modifier.height(24.dp))
            // Each disclaimer entry is drawn as its own bulleted line. An empty list leaves only
            // the 24dp spacer above.
            program.disclaimer.forEach {
                Text("• $it", color = ODKColors.gray400, style = ODKTextStyleBody2.regular)
            }
        }
    }
}
